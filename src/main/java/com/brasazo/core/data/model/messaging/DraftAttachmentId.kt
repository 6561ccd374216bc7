/*
 * Wraps the numeric id of a draft attachment. A parcel stores only the Long. toString and
 * fromString round-trip through decimal text, so 42 becomes "42" and back.
 */
package com.brasazo.core.data.model.messaging

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * Identifier of an attachment added to a draft
 */
@Serializable
data class DraftAttachmentId(val id: Long) : Parcelable {

    fun toLong(): Long = id

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeLong(id)

    override fun describeContents(): Int = 0

    override fun toString(): String = id.toString()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DraftAttachmentId> {
            override fun createFromParcel(parcel: Parcel) = DraftAttachmentId(parcel.readLong())
            override fun newArray(size: Int): Array<DraftAttachmentId?> = arrayOfNulls(size)
        }

        // Text that is not a valid Long makes toLong throw NumberFormatException.
        fun fromString(string: String): DraftAttachmentId = DraftAttachmentId(string.toLong())
    }
}
