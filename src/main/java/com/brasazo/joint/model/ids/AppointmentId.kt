/*
 * Wraps a numeric appointment id so it can pass through both an Android Parcel and
 * kotlinx.serialization. The companion also acts as the KSerializer, so an id of 42 is encoded as
 * the plain number 42 rather than as an object with an id field. The Parcel path likewise writes
 * only the long, and CREATOR reads it back.
 */
package com.brasazo.joint.model.ids

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// Serialized as a bare long; the companion itself is the serializer.
@Serializable(with = AppointmentId.Companion::class)
data class AppointmentId(override val id: Long) : EntityId, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(id)
        }
    }

    companion object : KSerializer<AppointmentId> {
        /**
         * Declaring the LONG primitive kind lets formats treat the id as a single value instead of
         * a class with properties.
         */
        override val descriptor: SerialDescriptor
            get() = PrimitiveSerialDescriptor(
                "com.brasazo.joint.model.ids.AppointmentId",
                PrimitiveKind.LONG
            )

        override fun serialize(encoder: Encoder, value: AppointmentId) {
            encoder.encodeLong(value.id)
        }

        override fun deserialize(decoder: Decoder): AppointmentId {
            // No range is checked, so zero and negative longs decode into ids as readily as
            // positive ones.
            return AppointmentId(decoder.decodeLong())
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AppointmentId> = object : Parcelable.Creator<AppointmentId> {
            override fun createFromParcel(parcel: Parcel): AppointmentId {
                return with(parcel) { AppointmentId(readLong()) }
            }

            override fun newArray(size: Int): Array<AppointmentId?> {
                return arrayOfNulls(size)
            }
        }
    }
}
