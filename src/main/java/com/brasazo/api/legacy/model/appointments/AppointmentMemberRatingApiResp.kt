/*
 * Decodes a member rating response: recorded answers plus questionnaires.
 */
package com.brasazo.api.legacy.model.appointments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to null, not empty lists.
 */
@Serializable
data class AppointmentMemberRatingApiResp(
    @SerialName("recorded_answers") val recordAnswers: List<MemberRatingAnswerApiResp>? = null,
    val questionnaires: List<RatingQuestionnaireApiResp>? = null
)
