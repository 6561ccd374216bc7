/*
 * Holds the appointment list parsed from an API response by kotlinx.serialization.
 */
package com.brasazo.joint.api.model.appointments

import kotlinx.serialization.Serializable

/**
 * With no default, a JSON body lacking the data key fails to decode.
 */
@Serializable
internal class AppointmentsApiResponse(
    val data: List<AppointmentApiResp>
)
