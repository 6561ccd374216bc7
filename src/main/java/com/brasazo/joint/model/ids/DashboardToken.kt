/*
 * Holds a dashboard token string as a serializable, parcelable data class. The generated
 * serializer encodes it as an object with a value field, while the parcel carries only the string.
 */
package com.brasazo.joint.model.ids

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class DashboardToken(val value: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DashboardToken> = object : Parcelable.Creator<DashboardToken> {
            override fun createFromParcel(parcel: Parcel): DashboardToken {
                // A null read throws here instead of producing a token with no value.
                return with(parcel) { DashboardToken(readString()!!) }
            }

            override fun newArray(size: Int): Array<DashboardToken?> {
                return arrayOfNulls(size)
            }
        }
    }
}
