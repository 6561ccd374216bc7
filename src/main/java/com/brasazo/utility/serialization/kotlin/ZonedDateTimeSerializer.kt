/*
 * Writes a ZonedDateTime as its ISO text and reads it back. When ZonedDateTime.parse rejects the
 * text, it falls back to asApiZonedDateTime.
 */
package com.brasazo.utility.serialization.kotlin

import com.brasazo.utility.time.asApiZonedDateTime
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import org.threeten.bp.DateTimeException
import org.threeten.bp.ZonedDateTime

@Suppress("BlockingMethodInNonBlockingContext")
object ZonedDateTimeSerializer : KSerializer<ZonedDateTime> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("org.threeten.bp.ZonedDateTime", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ZonedDateTime {
        val str = decoder.decodeString()
        return try {
            // Text made by serialize parses here, so round trips take this branch; only other
            // formats reach the fallback.
            ZonedDateTime.parse(str)
        } catch (e: DateTimeException) {
            // DateTimeParseException is a DateTimeException, so any parse failure lands here.
            str.asApiZonedDateTime()
        }
    }

    override fun serialize(encoder: Encoder, value: ZonedDateTime) = encoder.encodeString(value.toString())
}
