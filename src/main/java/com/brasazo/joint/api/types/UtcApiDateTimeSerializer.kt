/*
 * Serializes ApiDateTime with a trailing Z to mark UTC, and parses with the shared parser, which
 * accepts and drops that suffix.
 */
package com.brasazo.joint.api.types

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind

/**
 * Serializer for [ApiDateTime] that will add UTC time zone
 */
class UtcApiDateTimeSerializer : KSerializer<ApiDateTime> {
    override val descriptor
        get() = PrimitiveSerialDescriptor("com.brasazo.joint.api.types.ApiDateTime", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder) =
        ApiDateTime.parse(decoder.decodeString())

    /**
     * For example 2021-03-05T07:08:09 is written as 2021-03-05T07:08:09Z; a blank formatted value
     * is written as an empty string.
     */
    override fun serialize(encoder: Encoder, value: ApiDateTime) =
        encoder.encodeString(value.toString().ifBlank { null }?.plus("Z") ?: "")
}
