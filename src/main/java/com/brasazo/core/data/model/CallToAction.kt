/*
 * Carries a button's text, style and URL as a hand-written Parcelable, so writeToParcel and
 * CREATOR must keep the same field order.
 */
package com.brasazo.core.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The button of a user action: its text, style and the URL it opens.
 */
data class CallToAction(val text: String, val style: String?, val url: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(style)
        parcel.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CallToAction> = object : Parcelable.Creator<CallToAction> {
            // Reads text, style and url in the order they were written; text is non-null, so a
            // null in that slot throws.
            override fun createFromParcel(parcel: Parcel) =
                CallToAction(parcel.readString()!!, parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<CallToAction?> = arrayOfNulls(size)
        }
    }
}
