package com.brasazo.utility.serialization.kotlin

import android.net.Uri
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * A serializer for [Uri] values that uses the [Uri.toString] method to encode the value as a [String].
 */
object UriSerializer : KSerializer<Uri> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("android.net.Uri", PrimitiveKind.STRING)

    /**
     * Uri.parse does not validate, so any string decodes, and the round trip keeps the text
     * unchanged.
     */
    override fun deserialize(decoder: Decoder): Uri = Uri.parse(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: Uri) = encoder.encodeString(value.toString())
}
