/*
 * Wraps a numeric channel id as an EntityId that can be serialized and parceled. Unlike
 * AppointmentId it uses the generated serializer, so its encoded form is an object with an id
 * field rather than a bare number.
 */
package com.brasazo.joint.model.ids

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ChannelId(override val id: Long) : Parcelable, EntityId {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(id)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelId> = object : Parcelable.Creator<ChannelId> {
            override fun createFromParcel(parcel: Parcel): ChannelId {
                return with(parcel) { ChannelId(readLong()) }
            }

            override fun newArray(size: Int): Array<ChannelId?> {
                return arrayOfNulls(size)
            }
        }
    }
}
