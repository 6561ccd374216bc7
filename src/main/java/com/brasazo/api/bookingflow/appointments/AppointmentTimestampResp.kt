/*
 * Decodes a JSON response whose only field is the appointment_id key.
 */
package com.brasazo.api.bookingflow.appointments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppointmentTimestampResp(
    @SerialName("appointment_id") val id: Long,
)
