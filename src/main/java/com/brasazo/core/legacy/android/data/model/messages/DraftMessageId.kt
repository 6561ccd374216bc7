/*
 * Identifies a draft message by a UUID that can be turned into a string and an Android parcel and
 * back, and reports false for isReified through MessageKey.
 */
package com.brasazo.core.legacy.android.data.model.messages

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import kotlinx.serialization.Serializable
import serializers.ParcelUuidSerializer

@Serializable
data class DraftMessageId(
    @Serializable(with = ParcelUuidSerializer::class)
    val uuid: ParcelUuid
) : MessageKey, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DraftMessageId> = object : Parcelable.Creator<DraftMessageId> {
            override fun createFromParcel(parcel: Parcel): DraftMessageId {
                // The nested ParcelUuid is read with this class's loader; a null result throws at
                // the !! instead of producing an id.
                return DraftMessageId(
                    parcel.readParcelable(DraftMessageId::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<DraftMessageId?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns null for null input and for any string that ParcelUuid.fromString rejects,
         * because every Throwable is caught.
         */
        fun parseOrNull(serialized: String?): DraftMessageId? {
            if (serialized == null) {
                return null
            }
            return try {
                DraftMessageId(ParcelUuid.fromString(serialized))
            } catch (t: Throwable) {
                null
            }
        }
    }

    override val isReified: Boolean
        get() = false

    /**
     * Gives the UUID's string form, which is the format parseOrNull accepts.
     */
    override fun toString(): String {
        return uuid.toString()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written as a nested parcelable so that readParcelable in CREATOR can read it back.
        out.writeParcelable(uuid, flags)
    }
}
