/*
 * Groups questions of any QuestionnaireMarker kind under one question set id.
 */
package com.brasazo.joint.model.questionnaires

data class RatingQuestionSet(val id: QuestionSetId, val questions: List<QuestionnaireMarker>)
