/*
 * Serializable pair of a view type and a resource id, written as resource_id in JSON.
 */
package com.brasazo.api.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CarePlanResourceViewBody(
  val type: ResourceViewType,
  @SerialName("resource_id") val resourceId: Int,
)
