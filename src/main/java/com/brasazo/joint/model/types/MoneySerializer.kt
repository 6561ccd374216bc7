package com.brasazo.joint.model.types

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PrimitiveDescriptor
import kotlinx.serialization.PrimitiveKind
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.nullable

/**
 * Nullable variant of the serializer on Money's companion.
 */
class MoneySerializer : KSerializer<Money?> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveDescriptor("com.brasazo.joint.model.types.Money", PrimitiveKind.STRING).nullable

    /**
     * Malformed text parses to zero, so null comes back only when decoding the string itself
     * throws.
     */
    override fun deserialize(decoder: Decoder): Money? {
        return try {
            Money.parse(decoder.decodeString())
        } catch (e: Throwable) {
            null
        }
    }

    override fun serialize(encoder: Encoder, value: Money?) {
        encoder.encodeString(value.toString())
    }

}
