/*
 * Wraps a specialty id as a typed long so it can go into a Parcel and be read from JSON as a plain
 * number.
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
 * Id of a practitioner specialty. Serialized as a bare long; the companion is both the serializer and the parcel creator.
 */
@Serializable(with = SpecialtyId.Companion::class)
data class SpecialtyId(override val id: Long) : EntityId, Parcelable {
    override fun describeContents() = 0

    /**
     * One long is written here and createFromParcel reads one long; changing either alone breaks
     * restoring.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeLong(id)

    companion object : KSerializer<SpecialtyId> {
        // The descriptor's kind is LONG, so formats treat the field as a primitive number rather
        // than a class.
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.brasazo.joint.model.ids.SpecialtyId", PrimitiveKind.LONG)

        override fun serialize(encoder: Encoder, value: SpecialtyId) = encoder.encodeLong(value.id)

        override fun deserialize(decoder: Decoder) = SpecialtyId(decoder.decodeLong())

        @JvmField
        val CREATOR = object : Parcelable.Creator<SpecialtyId> {
            override fun createFromParcel(parcel: Parcel) = SpecialtyId(parcel.readLong())
            // Gives an array of nulls of the asked size for the platform to fill.
            override fun newArray(size: Int) = arrayOfNulls<SpecialtyId>(size)
        }
    }
}
