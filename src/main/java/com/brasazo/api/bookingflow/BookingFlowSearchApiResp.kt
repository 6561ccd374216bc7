/*
 * Top-level booking-flow search response, decoded with kotlinx.serialization, pairing the result
 * data with pagination and metadata.
 */
package com.brasazo.api.bookingflow

import com.brasazo.api.common.PaginationInfoApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "meta" fills metadata.
 */
@Serializable
data class BookingFlowSearchApiResp(
    val pagination: PaginationInfoApiResp,
    val data: BookingFlowSearchDataApiResp,
    @SerialName("meta") val metadata: BookingFlowSearchMetadataApiResp
)
