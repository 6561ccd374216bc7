/*
 * One tickable box: the text it shows and the answer id it records.
 */
package com.brasazo.joint.model.questionnaires

data class CheckboxRatingQuestionItem(
    val label: String,
    val id: RatingAnswerId
)
