/*
 * One availability window, with its bounds read from start_time and end_time as Timestamp values.
 */
package com.brasazo.api.legacy.model.booking

import datetime.Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BookingAvailabilityIntervalApiResp(
    @SerialName("start_time")
    val startTime: Timestamp,

    @SerialName("end_time")
    val endTime: Timestamp,
)
