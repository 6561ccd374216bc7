/*
 * Carries a paging total, offset, limit and sort direction as a kotlinx-serializable model.
 */
package com.brasazo.joint.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only orderDirection has a renamed JSON key; the other keys match their property names.
 */
@Serializable
data class PaginationMetadataApiResponse(
    val total: Int,
    val offset: Int,
    val limit: Int,
    @SerialName("order_direction") val orderDirection: String,
)
