/*
 * Request body for creating an appointment, mapping snake_case JSON keys onto Kotlin properties
 * through kotlinx.serialization.
 */
package com.brasazo.api.legacy.model.appointments

import datetime.Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so any subset of fields may be sent or decoded.
 */
@Serializable
data class AppointmentCreateApiBody(
    @SerialName("scheduled_start") val scheduledStart: Timestamp? = null,
    @SerialName("product_id") val productId: Long? = null,
    @SerialName("client_notes") val clientNotes: String? = null,
    val privacy: String? = null,
    @SerialName("need_id") val needId: Long? = null,
    @SerialName("pre_session") val preSessionNote: AppointmentNoteApiResp? = null
)
