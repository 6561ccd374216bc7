/*
 * Serializable library resource with title, slug and numeric id; its body content and image url
 * may be null.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LibrarySearchResourceApiResp(
  val title: String,
  val slug: String,
  val id: Long,
  @SerialName("body_content") val bodyContent: String?,
  @SerialName("image_url") val imageUrl: String?,
)
