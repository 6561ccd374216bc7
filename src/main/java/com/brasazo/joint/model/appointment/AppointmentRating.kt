package com.brasazo.joint.model.appointment

/**
 * A member's rating of the practitioner: a score per category and an optional comment.
 */
data class AppointmentRating(
    val ratings: Map<RatingCategory, Float>,
    val comment: String?
)
