/*
 * Converts between RatingQuestionId and FlexibleId both ways; null ids and null values pass
 * through as null.
 */
package com.brasazo.joint.model.questionnaires

import com.brasazo.joint.api.types.FlexibleId

fun FlexibleId(id: RatingQuestionId?): FlexibleId = FlexibleId(id?.value)

fun FlexibleId.toRatingQuestionId(): RatingQuestionId? = value?.let(::RatingQuestionId)
/**
 * Delegates to the FlexibleId(RatingQuestionId?) function above.
 */
fun RatingQuestionId.toFlexibleId(): FlexibleId = FlexibleId(this)
