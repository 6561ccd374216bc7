/*
 * Holds a vertical object decoded from API JSON by kotlinx.serialization, with snake_case keys
 * mapped to the Kotlin property names.
 */
package com.brasazo.api.common.practitioner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VerticalObjectApiResp(
  val id: Long,
  val name: String,
  @SerialName("pluralized_display_name") val pluralizedName: String? = null,
  val description: String? = null,
  @SerialName("filter_by_state") val filterByState: Boolean? = null,
  @SerialName("can_prescribe") val canPrescribe: Boolean,
  @SerialName("long_description") val longDescription: String? = null,
)
