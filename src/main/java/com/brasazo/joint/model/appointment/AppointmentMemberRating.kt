/*
 * Pairs a list of rating questionnaires with a list of recorded responses, without matching
 * answers to questionnaires itself.
 */
package com.brasazo.joint.model.appointment

import com.brasazo.joint.model.questionnaires.RatingQuestionResponse
import com.brasazo.joint.model.questionnaires.RatingQuestionnaire

data class AppointmentMemberRating(
    val questionnaires: List<RatingQuestionnaire>,
    val recordedAnswers: List<RatingQuestionResponse>,
)
