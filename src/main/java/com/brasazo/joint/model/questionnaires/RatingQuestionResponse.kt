package com.brasazo.joint.model.questionnaires

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A member's answer to one rating question: the chosen answer ids, or free text for a text
 * question.
 */
@Parcelize
data class RatingQuestionResponse(
    val questionId: RatingQuestionId,
    val answerIds: List<RatingAnswerId>,
    val answerText: String?
) : Parcelable
