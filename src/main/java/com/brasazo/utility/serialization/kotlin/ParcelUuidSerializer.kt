/*
 * Stores a ParcelUuid as its UUID text in a primitive string field and parses that text back when
 * decoding.
 */
package com.brasazo.utility.serialization.kotlin

import android.os.ParcelUuid
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor

object ParcelUuidSerializer : KSerializer<ParcelUuid> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("android.os.ParcelUuid", PrimitiveKind.STRING)

    /**
     * Malformed text is not caught here, so the parse exception reaches whoever called the
     * decoder.
     */
    override fun deserialize(decoder: Decoder): ParcelUuid = ParcelUuid.fromString(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: ParcelUuid) = encoder.encodeString(value.toString())
}
