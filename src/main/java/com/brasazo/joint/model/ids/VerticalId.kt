/*
 * Wraps a care vertical id as a typed long; the serializer and parcel code both carry only the
 * number, so VerticalId(18) is 18 in JSON and one long in a Parcel.
 */
package com.brasazo.joint.model.ids

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Id of a care vertical (e.g. 18 for OB-GYN). Serialized as a bare long; the companion is both the serializer and the parcel creator.
 */
@Serializable(with = VerticalId.Companion::class)
data class VerticalId(override val id: Long) : EntityId, Parcelable {
    /**
     * Zero, as the class writes no file descriptors into the parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeLong(id)

    companion object : KSerializer<VerticalId> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.brasazo.joint.model.ids.VerticalId", PrimitiveKind.LONG)

        override fun serialize(encoder: Encoder, value: VerticalId) = encoder.encodeLong(value.id)

        // A vertical id of 0 decodes to VerticalId(0), which EntityIdHelpers.isEmpty treats as
        // empty.
        override fun deserialize(decoder: Decoder) = VerticalId(decoder.decodeLong())

        // The platform finds this static field by name when rebuilding a VerticalId from a parcel.
        @JvmField
        val CREATOR = object : Parcelable.Creator<VerticalId> {
            override fun createFromParcel(parcel: Parcel) = VerticalId(parcel.readLong())
            override fun newArray(size: Int) = arrayOfNulls<VerticalId>(size)
        }
    }
}
