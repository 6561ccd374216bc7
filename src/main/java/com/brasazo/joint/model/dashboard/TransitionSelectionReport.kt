package com.brasazo.joint.model.dashboard

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * The option a member picked on a program-transition card.
 */
@Parcelize
@Serializable
data class TransitionSelectionReport(
    val cardId: String,
    val selectionId: String,
) : Parcelable
