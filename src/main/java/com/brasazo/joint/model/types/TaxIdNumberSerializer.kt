/*
 * Converts a nullable TaxIdNumber to and from a plain string for kotlinx.serialization: decoding
 * passes the text to TaxIdNumber.parse, and encoding writes displayValue().
 */
package com.brasazo.joint.model.types

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind

class TaxIdNumberSerializer : KSerializer<TaxIdNumber?> {


    override fun deserialize(decoder: Decoder): TaxIdNumber? {
        return try {
            TaxIdNumber.parse(decoder.decodeString())
        } catch (e: IllegalArgumentException) {
            // Text that parse rejects with IllegalArgumentException becomes null, so the
            // surrounding decode keeps going instead of failing.
            null
        }
    }

    override fun serialize(encoder: Encoder, value: TaxIdNumber?) {
        if (value != null) {
            encoder.encodeString(value.displayValue())
        } else {
            encoder.encodeNull()
        }
    }

    /**
     * Declared as a STRING primitive, which matches the string written on encode.
     */
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("com.brasazo.joint.model.wallet.SocialSecurityNumber", PrimitiveKind.STRING)
}
