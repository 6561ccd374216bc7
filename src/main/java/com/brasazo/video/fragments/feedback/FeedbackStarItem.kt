/*
 * Renders a star-rating question and keeps the chosen star count, which may be preset, reporting
 * user changes to an optional listener.
 */
package com.brasazo.video.fragments.feedback

import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.joint.model.questionnaires.RatingQuestionResponse
import com.brasazo.joint.model.questionnaires.StarRatingQuestion
import com.brasazo.utility.widgets.CustomRatingBar
import unnamed.BaseViewHolder

class FeedbackStarItem(
    private val question: StarRatingQuestion,
    private val initialRating: Int? = null,
    private val ratingListener: ((FeedbackStarItem, Int) -> Unit)? = null
) : VideoQualityRatingFragment.FeedbackItem() {
    override fun getLayoutId() = R.layout.item_feedback_star_rating

    /**
     * Valid only once a rating exists, either preset or chosen by the user.
     */
    override val isValid: Boolean
        get() = rating != null

    override val response: RatingQuestionResponse?
        get() = rating?.let { rating ->
            question.answerIds[rating - 1]?.let { answerId ->
                RatingQuestionResponse(
                    questionId = question.id,
                    answerIds = listOf(answerId),
                    answerText = null
                )
            }
        }

    var rating: Int? = initialRating
        private set

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        with(viewHolder.itemView) {
            findViewById<TextView>(R.id.ratingDescription).text = question.label
            // An unrated item shows zero stars.
            findViewById<CustomRatingBar>(R.id.ratingBar).rating = rating ?: 0
            findViewById<CustomRatingBar>(R.id.ratingBar).ratingChangeListener = { _, updatedRating, fromUser ->
                if (fromUser) {
                    rating = updatedRating
                    ratingListener?.invoke(this@FeedbackStarItem, updatedRating)
                }
            }
        }
    }
}
