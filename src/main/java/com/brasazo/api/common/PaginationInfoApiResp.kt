/*
 * Pagination details for API responses, serialized by kotlinx.serialization with Long counts.
 */
package com.brasazo.api.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaginationInfoApiResp(
    val limit: Long,
    val offset: Long,
    val total: Long,
    @SerialName("order_direction") val orderDirection: String
)
