/*
 * A checkbox question whose boxes each carry their own answer id.
 */
package com.brasazo.joint.model.questionnaires

data class CheckboxRatingQuestion(
    val id: RatingQuestionId,
    val sortOrder: Int,
    val label: String,
    val required: Boolean,
    val checkBoxes: List<CheckboxRatingQuestionItem>
) : QuestionnaireMarker
