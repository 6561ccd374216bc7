/*
 * Serializable page of library search results with its request id and paging counts.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the snake_case JSON keys to camelCase properties; the other fields keep their
 * names.
 */
@Serializable
data class LibrarySearchApiResp(
  val results: List<LibrarySearchResultApiRep>,
  @SerialName("request_id") val requestId: String,
  @SerialName("total_results") val totalResults: Int,
  @SerialName("page_size") val pageSize: Int,
  val page: Int,
)
