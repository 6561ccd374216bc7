/*
 * Wraps a numeric message id so it can be serialized with kotlinx.serialization and passed through
 * Android parcels, where it is stored as the single long.
 */
package com.brasazo.core.data.model.messaging

import android.os.Parcel
import android.os.Parcelable
import com.brasazo.joint.model.ids.EntityId
import kotlinx.serialization.Serializable

@Serializable
data class MessageId(override val id: Long) : EntityId, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageId> = object : Parcelable.Creator<MessageId> {
            // Reads exactly the one long that writeToParcel writes, so the two must keep the same
            // type and order.
            override fun createFromParcel(parcel: Parcel) = MessageId(
                parcel.readLong()
            )

            override fun newArray(size: Int): Array<MessageId?> = arrayOfNulls(size)
        }
    }

    val value: Long
        get() = id

    /**
     * Prints only the bare number, so MessageId(42) becomes "42".
     */
    override fun toString(): String = id.toString()

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
    }
}
