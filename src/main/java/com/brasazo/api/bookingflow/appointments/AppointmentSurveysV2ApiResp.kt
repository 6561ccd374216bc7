/*
 * Serializable response wrapping a questionnaire list; the list has no default, so decoding fails
 * when it is missing.
 */
package com.brasazo.api.bookingflow.appointments

import com.brasazo.joint.api.model.appointments.RatingQuestionnaireApiResp
import kotlinx.serialization.Serializable

@Serializable
data class AppointmentSurveysV2ApiResp(
    val questionnaires: List<RatingQuestionnaireApiResp>,
)
