/*
 * Serializable wrapper pairing a list of items with optional pagination metadata.
 */
package com.brasazo.api.common

import kotlinx.serialization.Serializable

@Serializable
data class DataApiResponse<T>(
    val data: List<T>,
    val pagination: PaginationMetadataApiResponse? = null,
)
