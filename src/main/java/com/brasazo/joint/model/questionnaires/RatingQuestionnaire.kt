/*
 * Top-level questionnaire holding its question sets and a list of answer ids.
 */
package com.brasazo.joint.model.questionnaires

data class RatingQuestionnaire(
    val title: String,
    val body: String,
    val questionSets: List<RatingQuestionSet>,
    val triggeringAnswers: List<RatingAnswerId>
)
