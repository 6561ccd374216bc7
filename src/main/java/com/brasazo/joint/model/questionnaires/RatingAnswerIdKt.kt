/*
 * Converts between RatingAnswerId and FlexibleId both ways; null ids and null values pass through
 * as null.
 */
package com.brasazo.joint.model.questionnaires

import com.brasazo.joint.api.types.FlexibleId

fun FlexibleId(id: RatingAnswerId?): FlexibleId = FlexibleId(id?.value)

fun FlexibleId.toRatingAnswerId(): RatingAnswerId? = value?.let(::RatingAnswerId)
/**
 * Delegates to the FlexibleId(RatingAnswerId?) function above.
 */
fun RatingAnswerId.toFlexibleId(): FlexibleId = FlexibleId(this)
