/*
 * Pagination metadata with Int counts; orderDirection maps to the order_direction key when
 * serialized.
 */
package com.brasazo.api.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaginationMetadataApiResponse(
    val total: Int,
    val offset: Int,
    val limit: Int,
    @SerialName("order_direction") val orderDirection: String,
)
