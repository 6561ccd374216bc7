/*
 * Identifies a local message draft by UUID and can be stored either as a parcel or through kotlinx
 * serialization; equality and hashing depend on the UUID alone.
 */
package com.brasazo.core.data.model.messaging

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import com.brasazo.utility.serialization.kotlin.ParcelUuidSerializer
import kotlinx.serialization.Serializable

/**
 *  Wrapper around UUID to associate with a local message draft.
 */
@Serializable
class DraftMessageId(@Serializable(with = ParcelUuidSerializer::class) val uuid: ParcelUuid) : Parcelable {
    override fun toString() = uuid.toString()

    override fun equals(other: Any?) = when (other) {
        null -> false
        !is DraftMessageId -> false
        else -> uuid == other.uuid
    }

    override fun hashCode() = uuid.hashCode()

    override fun describeContents() = 0

    /**
     * Delegates to ParcelUuid, so the parcel holds exactly what createFromParcel reads back; the
     * flags argument is not passed on.
     */
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) = uuid.writeToParcel(parcel, 0)

    companion object {
        // Android finds the creator through a static field named CREATOR, which @JvmField exposes.
        @JvmField val CREATOR = DraftMessageIdCreator()
        // Returns null for null input or for any string that ParcelUuid.fromString rejects,
        // instead of throwing.
        inline fun parseOrNull(str: String?): DraftMessageId? = str?.let { uuidString ->
            runCatching { ParcelUuid.fromString(uuidString) }.map { uuid ->
                DraftMessageId(uuid)
            }.getOrNull()
        }
    }
    class DraftMessageIdCreator : Parcelable.Creator<DraftMessageId> {
        override fun createFromParcel(source: Parcel) = DraftMessageId(
            ParcelUuid.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int) = Array<DraftMessageId?>(size) { null }
    }
}
