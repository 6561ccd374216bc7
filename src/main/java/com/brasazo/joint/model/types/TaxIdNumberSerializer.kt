package com.brasazo.joint.model.types

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.PrimitiveDescriptor
import kotlinx.serialization.PrimitiveKind

class TaxIdNumberSerializer : KSerializer<TaxIdNumber?> {


    /**
     * A string that parse rejects with IllegalArgumentException decodes as null rather than
     * failing the whole decode.
     */
    override fun deserialize(decoder: Decoder): TaxIdNumber? {
        return try {
            TaxIdNumber.parse(decoder.decodeString())
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    override fun serialize(encoder: Encoder, value: TaxIdNumber?) {
        if (value != null) {
            // Written as displayValue; a round trip needs parse to accept that form.
            encoder.encodeString(value.displayValue)
        } else {
            encoder.encodeNull()
        }
    }

    override val descriptor: SerialDescriptor
        get() = PrimitiveDescriptor("com.brasazo.joint.model.wallet.SocialSecurityNumber", PrimitiveKind.STRING)
}
