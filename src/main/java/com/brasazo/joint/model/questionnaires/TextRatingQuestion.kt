/*
 * A free-text question; unlike the checkbox and star kinds it carries no answer ids.
 */
package com.brasazo.joint.model.questionnaires

data class TextRatingQuestion(
    val id: RatingQuestionId,
    val sortOrder: Int,
    val label: String,
    val required: Boolean
) : QuestionnaireMarker
