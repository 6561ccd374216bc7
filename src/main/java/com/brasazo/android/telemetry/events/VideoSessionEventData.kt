/*
 * Appointment and participant identifiers copied into each VideoSessionEvent's fields.
 */
package com.brasazo.android.telemetry.events

public data class VideoSessionEventData(
    val appointment_api_id: Long?,
    val member_id: Long?,
    val practitioner_id: Long?,
    val practitioner_vertical: String?
)
