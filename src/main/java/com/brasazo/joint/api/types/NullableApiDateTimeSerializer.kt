/*
 * Reads and writes an optional ApiDateTime string, turning unparseable input into a logged null
 * instead of an exception.
 */
package com.brasazo.joint.api.types

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.nullable
import unnamed.Logger

/**
 * Nullable serializer for [ApiDateTime]
 */
class NullableApiDateTimeSerializer : KSerializer<ApiDateTime?> {
    override val descriptor
        get() = PrimitiveSerialDescriptor("com.brasazo.joint.api.types.ApiDateTime", PrimitiveKind.STRING).nullable

    override fun deserialize(decoder: Decoder): ApiDateTime? {
        // A JSON null is consumed and returned as null without reading a string.
        if (!decoder.decodeNotNullMark()) return decoder.decodeNull()
        val str = decoder.decodeString()
        return try {
            ApiDateTime.parse(str)
        } catch (e: Throwable) {
            Logger.e("Error parsing date/time: '$str")
            null
        }
    }

    /**
     * Null is written as an empty string, which on reading fails the pattern and so comes back as
     * null after a logged error.
     */
    override fun serialize(encoder: Encoder, value: ApiDateTime?) =
        encoder.encodeString(value?.toString() ?: "")
}
