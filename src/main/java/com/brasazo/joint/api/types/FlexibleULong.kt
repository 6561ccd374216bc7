package com.brasazo.joint.api.types

import com.brasazo.joint.utility.extensions.toPositiveRoundedLongOrNull
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * A wrapper class for reading [Long]s that aren't guaranteed to be positive, without encountering
 * errors. Negative values are written out as null.
 */
@Serializable(with = FlexibleULong.Companion::class)
data class FlexibleULong(val value: Long?) {

    /* Accessor methods */

    fun getValueAsInt() = this.value?.toInt()

    fun getValueAsLong() = this.value

    /**
     * Serializer for [FlexibleULong] with less-strict rules for reading values. Only non-negative
     * values are encoded; anything else is encoded as null.
     */
    companion object : KSerializer<FlexibleULong> {

        /**
         * A missing value becomes FlexibleULong(null) instead of a decoding error, so callers must
         * handle a null value.
         */
        override fun deserialize(decoder: Decoder): FlexibleULong = if (decoder.decodeNotNullMark()) {

            /* If we encounter a non-null value, decode it into the value field */
            FlexibleULong(value = decoder.decodeString().toPositiveRoundedLongOrNull())

        } else {

            /* Otherwise, pass null into the value field of the data object we're producing */
            FlexibleULong(value = null)

        }

        override fun serialize(encoder: Encoder, value: FlexibleULong) {
            // Null and negative values are both written as null, so a negative value read back
            // after a round trip is null. Zero is written as a number.
            value.value?.takeIf { it >= 0L }?.also(encoder::encodeLong) ?: encoder.encodeNull()
        }

        override val descriptor: SerialDescriptor
            get() = PrimitiveSerialDescriptor(
                "com.brasazo.joint.api.types.FlexibleULong",
                PrimitiveKind.STRING,
            )

    }

}
