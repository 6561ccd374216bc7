/*
 * Holds the appointment list decoded from the JSON data array.
 */
package com.brasazo.api.bookingflow.appointments

import kotlinx.serialization.Serializable

@Serializable
class AppointmentsV2ApiResponse(
    val data: List<AppointmentV2ApiResp>,
)
