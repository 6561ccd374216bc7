/*
 * Maps each rating category to one float score, plus an optional comment.
 */
package com.brasazo.joint.model.appointment

data class QualityRating(
    val ratings: Map<RatingCategory, Float>,
    val comment: String?
)
