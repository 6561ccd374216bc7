/*
 * Wraps a page of results with optional pagination metadata; when no pagination is present, it
 * defaults to null during decoding.
 */
package com.brasazo.joint.api.model

import kotlinx.serialization.Serializable

@Serializable
data class DataApiResponse<T : Any> (
    val data: List<T>,
    val pagination: PaginationMetadataApiResponse? = null
)
