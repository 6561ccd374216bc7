package com.brasazo.joint.model.appointment

/**
 * Every category is always present, so callers never need a null check per category.
 */
enum class RatingCategory {
    RELIABILITY, CREDIBILITY, EMPATHY, SATISFACTION;

    companion object {
        /**
         * Maps each category to 0f, in declaration order.
         */
        fun zeroRatings() = values().associateWith { 0f }
    }
}
