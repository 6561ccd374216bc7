/*
 * Describes a change to one appointment, keyed by its id. Every other field defaults to null, so a
 * caller can build an update naming only the cancellation, notes, rating, start and end times,
 * pharmacy or quality responses it sets.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.appointment.AppointmentRating
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.PharmacyId
import com.brasazo.joint.model.questionnaires.RatingQuestionResponse
import org.threeten.bp.ZonedDateTime

data class AppointmentUpdate(
    val id: AppointmentId,
    val cancelledAt: ZonedDateTime? = null,
    val cancelNote: String? = null,
    val preSessionNote: String? = null,
    val preSessionNoteTime: ZonedDateTime? = null,
    val rating: AppointmentRating? = null,
    val memberStartedTime: ZonedDateTime? = null,
    val memberEndedTime: ZonedDateTime? = null,
    val pharmacyId: PharmacyId? = null,
    val practitionerStartedTime: ZonedDateTime? = null,
    val practitionerEndedTime: ZonedDateTime? = null,
    val qualityRatingResponses: List<RatingQuestionResponse>? = null,
)
