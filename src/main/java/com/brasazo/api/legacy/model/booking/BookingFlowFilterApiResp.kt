/*
 * Decodes a named time filter, mapping the snake_case start_time and end_time JSON keys onto
 * Double fields.
 */
package com.brasazo.api.legacy.model.booking

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
internal data class BookingFlowFilterApiResp(
    val name: String,
    @SerialName("start_time")
    val startTime: Double,
    @SerialName("end_time")
    val endTime: Double,
)
