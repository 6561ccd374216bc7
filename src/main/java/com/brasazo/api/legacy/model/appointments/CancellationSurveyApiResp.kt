/*
 * Models a cancellation survey payload pairing rating questionnaires with previously recorded
 * member answers.
 */
package com.brasazo.api.legacy.model.appointments

import com.brasazo.joint.api.model.appointments.RatingQuestionnaireApiResp
import com.brasazo.joint.api.model.appointments.MemberRatingAnswerApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Either list may be missing and then decodes as null.
 */
@Serializable
data class CancellationSurveyApiResp(
    val questionnaires: List<RatingQuestionnaireApiResp>? = null,
    @SerialName("recorded_answers")
    val recordedAnswers: List<MemberRatingAnswerApiResp>? = null,
)
