/*
 * Describes one named entry decoded from JSON, mapping the snake_case start_time and end_time keys
 * to doubles.
 */
package com.brasazo.joint.api.model.booking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any of the three keys is absent.
 */
@Serializable
data class BookingFlowFilterApiResp(
    val name: String,
    @SerialName("start_time")
    val startTime: Double,
    @SerialName("end_time")
    val endTime: Double,
)
