package com.brasazo.joint.model.appointment

import android.content.Context
import com.brasazo.android.member.R

/**
 * Every category is always present, so callers never need a null check per category.
 */
enum class RatingCategory {
    RELIABILITY, CREDIBILITY, EMPATHY, SATISFACTION;

    /** The category's name as the rating screen shows it. */
    fun getTitle(context: Context): String = context.getString(
        when (this) {
            RELIABILITY -> R.string.rating_category_reliability
            CREDIBILITY -> R.string.rating_category_credibility
            EMPATHY -> R.string.rating_category_empathy
            SATISFACTION -> R.string.rating_category_satisfaction
        }
    )

    /** The question under the category's name. */
    fun getDescription(context: Context): String = context.getString(
        when (this) {
            RELIABILITY -> R.string.rating_category_reliability_description
            CREDIBILITY -> R.string.rating_category_credibility_description
            EMPATHY -> R.string.rating_category_empathy_description
            SATISFACTION -> R.string.rating_category_satisfaction_description
        }
    )

    companion object {
        /**
         * Maps each category to 0f, in declaration order.
         */
        fun zeroRatings() = values().associateWith { 0f }

        /** The ratings a new rating starts from: every category at 0, to be changed. */
        fun defaultRatings(): MutableMap<RatingCategory, Float> = zeroRatings().toMutableMap()
    }
}
