/*
 * Describes a carousel card selection, which can be passed as an Android Parcelable or serialized.
 */
package com.brasazo.joint.model.dashboard

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class CarouselSelectionReport(
    val trackingToken: String?,
    val cardType: String,
    val cardUuid: String,
    val selectionOptionUuid: String? = null,
) : Parcelable
