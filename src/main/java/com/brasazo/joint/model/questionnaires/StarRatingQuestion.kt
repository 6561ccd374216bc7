/*
 * A star-rating question whose choices are given as a list of answer ids.
 */
package com.brasazo.joint.model.questionnaires

data class StarRatingQuestion(
    val id: RatingQuestionId,
    val sortOrder: Int,
    val label: String,
    val required: Boolean,
    val answerIds: List<RatingAnswerId>
) : QuestionnaireMarker
