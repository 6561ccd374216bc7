/*
 * Records which carousel card, and optionally which option inside it, was selected. The record can
 * travel through kotlinx serialization or as an Android Parcel. writeToParcel emits four strings
 * in field order and CREATOR reads them back in that order, so the two must change together.
 */
package com.brasazo.core.legacy.android.data.model.dashboard

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class CarouselSelectionReport(
    val trackingToken: String?,
    val cardType: String,
    val cardUuid: String,
    val selectionOptionUuid: String? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarouselSelectionReport> = object : Parcelable.Creator<CarouselSelectionReport> {
            // selectionOptionUuid is read without assertion, like trackingToken, so a null it
            // wrote comes back null. Only cardType and cardUuid are asserted non-null, matching
            // their non-nullable constructor types.
            override fun createFromParcel(parcel: Parcel): CarouselSelectionReport {
                return CarouselSelectionReport(
                    trackingToken = parcel.readString(),
                    cardType = parcel.readString()!!,
                    cardUuid = parcel.readString()!!,
                    selectionOptionUuid = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<CarouselSelectionReport?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(trackingToken)
        out.writeString(cardType)
        out.writeString(cardUuid)
        out.writeString(selectionOptionUuid)
    }
}
