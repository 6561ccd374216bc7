/*
 * Wraps a practitioner's numeric id in a type that is Parcelable and kotlinx-serializable. Its
 * companion acts as its serializer, so the id is written as a plain long rather than as an object
 * with fields. A Long extension builds instances through PractitionerIdFactory.fromLong.
 */
package com.brasazo.joint.model.ids

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Parcelize
@Serializable(with = PractitionerId.Companion::class)
data class PractitionerId(override val id: Long) : Parcelable, EntityId {

    // Serialized as a bare long under the joint model's type name
    companion object : KSerializer<PractitionerId> {
        /**
         * The primitive LONG kind makes formats treat the value as a scalar; for example,
         * PractitionerId(42) encodes in JSON as 42, not as an object with an id field.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor(
                "com.brasazo.joint.model.ids.PractitionerId",
                PrimitiveKind.LONG
            )

        /**
         * Reads the single long back with no range check, so any long, zero or negative included,
         * becomes an id.
         */
        override fun deserialize(decoder: Decoder): PractitionerId =
            PractitionerId(decoder.decodeLong())

        override fun serialize(encoder: Encoder, value: PractitionerId) {
            encoder.encodeLong(value.id)
        }
    }
}

/** Same as [PractitionerIdFactory.fromLong]. */
fun Long.toPractitionerId(): PractitionerId = PractitionerIdFactory.fromLong(this)
