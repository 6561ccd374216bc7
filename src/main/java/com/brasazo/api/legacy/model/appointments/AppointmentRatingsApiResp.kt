/*
 * Appointment ratings decoded from JSON; any missing score or comment decodes as null.
 */
package com.brasazo.api.legacy.model.appointments

import kotlinx.serialization.Serializable

@Serializable
data class AppointmentRatingsApiResp(
    val reliability: Int? = null,
    val credibility: Int? = null,
    val empathy: Int? = null,
    val satisfaction: Int? = null,
    val comment: String? = null,
)
