package com.brasazo.joint.api.model.booking

import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Booking API DTO.
 */
@Serializable
data class BookingAvailabilityIntervalApiResp(
  @SerialName("start_time") val startTime: ApiDateTime,
  @SerialName("end_time") val endTime: ApiDateTime,
)
