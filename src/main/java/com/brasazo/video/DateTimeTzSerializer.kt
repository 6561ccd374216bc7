/*
 * Lets kotlinx.serialization read and write Klock DateTimeTz values as single strings. One shared
 * Klock pattern is used in both directions: the local time to milliseconds, plus the value's own
 * offset, so the offset survives a round trip.
 */
package com.brasazo.video

import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.parse
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Writes a [DateTimeTz] as an ISO-8601 string with milliseconds and its own offset. */
object DateTimeTzSerializer : KSerializer<DateTimeTz> {
    private val format = DateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSxxx")

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.brasazo.video.DateTimeTz", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: DateTimeTz) = encoder.encodeString(value.format(format))

    /**
     * Text that doesn't match the pattern makes the parse throw.
     */
    override fun deserialize(decoder: Decoder): DateTimeTz = format.parse(decoder.decodeString())
}
