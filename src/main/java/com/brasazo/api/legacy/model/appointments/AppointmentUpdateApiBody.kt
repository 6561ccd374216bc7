/*
 * Holds the fields of an appointment update as one kotlinx-serializable body, covering
 * cancellation, session notes, ratings, member and practitioner start, end and disconnect times,
 * prescription info and surveys, each mapped to a snake_case JSON key.
 */
package com.brasazo.api.legacy.model.appointments

import ht.Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a caller sets only the fields it changes;
 * kotlinx.serialization leaves out properties still at their default unless the format is
 * configured to encode defaults.
 */
@Serializable
data class AppointmentUpdateApiBody(
    @SerialName("cancelled_at")
    val cancelledAt: Timestamp? = null,
    @SerialName("cancelled_note")
    val cancelledNote: String? = null,
    @SerialName("pre_session")
    val preSessionNotes: AppointmentNoteApiResp? = null,
    @SerialName("post_session")
    val postSessionNotes: AppointmentNoteApiResp? = null,
    val ratings: AppointmentRatingsApiResp? = null,
    @SerialName("member_started_at")
    val memberStartedAt: Timestamp? = null,
    @SerialName("member_ended_at")
    val memberEndedAt: Timestamp? = null,
    @SerialName("member_disconnected_at")
    val memberDisconnectedAt: Timestamp? = null,
    @SerialName("practitioner_ended_at")
    val practitionerEndedAt: Timestamp? = null,
    @SerialName("practitioner_disconnected_at")
    val practitionerDisconnectedAt: Timestamp? = null,
    @SerialName("practitioner_started_at")
    val practitionerStartedAt: Timestamp? = null,
    @SerialName("prescription_info")
    val prescriptionInfo: PrescriptionInfoApiResp? = null,
    @SerialName("member_rating")
    val memberRating: AppointmentMemberRatingApiResp? = null,
    @SerialName("surveys")
    val surveys: AppointmentSurveysApiResp? = null
)
