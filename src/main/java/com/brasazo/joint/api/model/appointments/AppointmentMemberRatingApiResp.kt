/*
 * Models an appointment rating response; each list stays null when its JSON key is absent.
 */
package com.brasazo.joint.api.model.appointments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answers come from the recorded_answers key, while questionnaires uses its own name.
 */
@Serializable
data class AppointmentMemberRatingApiResp(
    @SerialName("recorded_answers")
    val recordAnswers: List<MemberRatingAnswerApiResp>? = null,
    val questionnaires: List<RatingQuestionnaireApiResp>? = null
)
