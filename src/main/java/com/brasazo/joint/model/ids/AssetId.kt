/*
 * Wraps a string asset id as an inline value class that is both serializable and parcelable, with
 * toString returning the raw id. Parceling writes the single string, and CREATOR reads it back.
 */
package com.brasazo.joint.model.ids

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

@Serializable
@JvmInline
value class AssetId(val id: String) : Parcelable {
    // Retrofit writes a @Path value with toString(), so the id alone is sent.
    override fun toString() = id

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssetId> = object : Parcelable.Creator<AssetId> {
            override fun createFromParcel(parcel: Parcel): AssetId {
                // If readString yields null, for example from a parcel written in another layout,
                // the !! throws instead of building an id without a value.
                return with(parcel) { AssetId(readString()!!) }
            }

            override fun newArray(size: Int): Array<AssetId?> {
                return arrayOfNulls(size)
            }
        }
    }
}
