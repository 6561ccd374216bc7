/*
 * A matched search keyword, with the specialty IDs it links to, read from "specialty_ids".
 */
package com.brasazo.api.bookingflow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BookingFlowSearchKeywordApiResp(
    val name: String,
    @SerialName("specialty_ids") val specialtyIds: List<Long>
)
