/*
 * Holds the details of a dismissed dashboard card and can travel through kotlinx serialization or
 * as an Android Parcel. On the Parcel path, writeToParcel writes the three strings in declaration
 * order, and CREATOR reads them back in that same order.
 */
package com.brasazo.core.legacy.android.data.model.dashboard

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class BlockDismissalReport(
    val trackingToken: String?,
    val cardType: String,
    val cardId: String,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlockDismissalReport> = object : Parcelable.Creator<BlockDismissalReport> {
            // Reads must match writeToParcel's order exactly. The non-null assertions on cardType
            // and cardId hold because the constructor never accepts null for them, while a null
            // trackingToken round-trips as null.
            override fun createFromParcel(parcel: Parcel): BlockDismissalReport {
                return BlockDismissalReport(
                    trackingToken = parcel.readString(),
                    cardType = parcel.readString()!!,
                    cardId = parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<BlockDismissalReport?> {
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
        out.writeString(cardId)
    }
}
