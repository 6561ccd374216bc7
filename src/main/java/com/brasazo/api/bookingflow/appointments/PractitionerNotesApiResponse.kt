/*
 * Decodes a JSON object whose post_appointment_notes array becomes the data list of practitioner
 * notes.
 */
package com.brasazo.api.bookingflow.appointments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PractitionerNotesApiResponse(@SerialName("post_appointment_notes") val data: List<PractitionerNoteApiResponse>)
