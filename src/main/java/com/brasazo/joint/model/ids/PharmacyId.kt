/*
 * Wraps a pharmacy id as a typed long so it can travel in JSON and in Android parcels; the parcel
 * methods and the serializer each carry just the one long, with no wrapper object.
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
 * Id of a pharmacy; 0 when none is set. Serialized as a bare long; the companion is both the serializer and the parcel creator.
 */
@Serializable(with = PharmacyId.Companion::class)
data class PharmacyId(override val id: Long) : EntityId, Parcelable {
    override fun describeContents() = 0

    /**
     * Writes only the long, so createFromParcel must read exactly one long back, in the same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeLong(id)

    companion object : KSerializer<PharmacyId> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.brasazo.joint.model.ids.PharmacyId", PrimitiveKind.LONG)

        // A PharmacyId field encodes as its number, so an id of 42 appears as 42, not as an
        // object.
        override fun serialize(encoder: Encoder, value: PharmacyId) = encoder.encodeLong(value.id)

        override fun deserialize(decoder: Decoder) = PharmacyId(decoder.decodeLong())

        @JvmField
        val CREATOR = object : Parcelable.Creator<PharmacyId> {
            override fun createFromParcel(parcel: Parcel) = PharmacyId(parcel.readLong())
            override fun newArray(size: Int) = arrayOfNulls<PharmacyId>(size)
        }
    }
}
