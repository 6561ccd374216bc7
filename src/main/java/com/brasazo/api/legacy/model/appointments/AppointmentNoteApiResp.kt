/*
 * Decoded appointment note; any JSON key that is absent takes the default below.
 */
package com.brasazo.api.legacy.model.appointments

import ht.Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing draft key reads as false rather than null.
 */
@Serializable
data class AppointmentNoteApiResp(
    val draft: Boolean? = false,
    val notes: String? = null,
    @SerialName("created_at") val createdAt: Timestamp? = null,
)
