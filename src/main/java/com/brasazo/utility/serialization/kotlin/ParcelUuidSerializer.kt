package com.brasazo.utility.serialization.kotlin

import android.os.ParcelUuid
import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PrimitiveDescriptor
import kotlinx.serialization.PrimitiveKind
import kotlinx.serialization.SerialDescriptor

object ParcelUuidSerializer : KSerializer<ParcelUuid> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveDescriptor("android.os.ParcelUuid", PrimitiveKind.STRING)

    /**
     * Expects the hyphenated UUID text that toString writes. Any other text makes fromString
     * throw.
     */
    override fun deserialize(decoder: Decoder): ParcelUuid = ParcelUuid.fromString(decoder.decodeString())

    override fun serialize(encoder: Encoder, obj: ParcelUuid) = encoder.encodeString(obj.toString())
}
