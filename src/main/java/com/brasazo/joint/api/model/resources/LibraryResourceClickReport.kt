/*
 * Serializable body linking a search query and its request id to one document id.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class LibraryResourceClickReport(
  val query: String,
  @SerialName("request_id") val requestId: String,
  @SerialName("document_id") val documentId: String
)
