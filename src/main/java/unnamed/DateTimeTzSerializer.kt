/*
 * Converts a nullable DateTimeTz to and from a plain string by passing through the API date-time
 * type, so the encoded form is that type's text.
 */
package unnamed

import com.brasazo.joint.api.types.parseApiDateTime
import com.brasazo.joint.api.types.toApiDateTime
import com.brasazo.joint.api.types.toDateTimeTz
import com.soywiz.klock.DateTimeTz
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.nullable

object DateTimeTzSerializer : KSerializer<DateTimeTz?> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("com.soywiz.klock.DateTimeTz", PrimitiveKind.STRING).nullable

    override fun serialize(encoder: Encoder, value: DateTimeTz?) {
        // A null value is written as an empty string rather than as a null.
        encoder.encodeString(value?.toApiDateTime()?.toString() ?: "")
    }

    override fun deserialize(decoder: Decoder): DateTimeTz? {
        val value = decoder.decodeString()
        // Any parse or conversion exception yields null instead of propagating, so malformed text
        // decodes to a missing date rather than failing the whole object.
        return try {
            value.parseApiDateTime().toDateTimeTz()
        } catch (e: Exception) {
            null
        }
    }
}
