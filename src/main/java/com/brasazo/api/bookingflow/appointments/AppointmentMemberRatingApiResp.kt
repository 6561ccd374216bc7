/*
 * Serializable response pairing rating answers, read from the recorded_answers key, with
 * questionnaires; either list becomes null when its key is missing.
 */
package com.brasazo.api.bookingflow.appointments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppointmentMemberRatingApiResp(
    @SerialName("recorded_answers")
    val recordAnswers: List<MemberRatingAnswerApiResp>? = null,
    val questionnaires: List<RatingQuestionnaireApiResp>? = null,
)
