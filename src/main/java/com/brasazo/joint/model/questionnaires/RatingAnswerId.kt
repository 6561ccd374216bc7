package com.brasazo.joint.model.questionnaires

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Id of one offered answer (a star value or a checkbox) of a rating question.
 */
@Parcelize
data class RatingAnswerId(val value: String) : Parcelable
