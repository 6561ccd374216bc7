/*
 * Builds a request body for updating an appointment, serialized with kotlinx.serialization under
 * snake_case keys. Every field is optional, so one instance can carry any mix of cancellation,
 * notes, ratings, session start and end times and prescription info.
 */
package com.brasazo.joint.api.model.appointments

import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property defaults to null. Under a default Json configuration, properties left at their
 * default are omitted, so only the fields that are set get sent. An explicit null is therefore
 * dropped rather than sent to clear a field.
 */
@Serializable
 data class AppointmentUpdateApiBody (
     @SerialName("cancelled_at")
     val cancelledAt: ApiDateTime? = null,
     @SerialName("cancelled_note")
     val cancelledNote: String? = null,
     @SerialName("pre_session")
     val preSessionNotes: AppointmentNoteApiResp? = null,
     @SerialName("post_session")
     val postSessionNotes: AppointmentNoteApiResp? = null,
     @SerialName("ratings")
     val ratings: AppointmentRatingsApiResp? = null,
     @SerialName("member_started_at")
     val memberStartedAt: ApiDateTime? = null,
     @SerialName("member_ended_at")
     val memberEndedAt: ApiDateTime? = null,
     @SerialName("practitioner_ended_at")
     val practitionerEndedAt: ApiDateTime? = null,
     @SerialName("practitioner_started_at")
     val practitionerStartedAt: ApiDateTime? = null,
     @SerialName("prescription_info")
     val prescriptionInfo: PrescriptionInfoApiResp? = null,
     @SerialName("member_rating")
     val memberRating: AppointmentMemberRatingApiResp? = null,
)
