package com.brasazo.android.module.parenting.api.parcel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A lesson as a topic's screen lists it.
 */
@Parcelize
data class LessonParcel(
    val id: Int?,
    val title: String?,
    val subtitle: String?
) : Parcelable
