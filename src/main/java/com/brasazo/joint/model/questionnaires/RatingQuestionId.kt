package com.brasazo.joint.model.questionnaires

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Id of one question in a rating questionnaire, as the API's string id.
 */
@Parcelize
data class RatingQuestionId(val value: String) : Parcelable
