/*
 * Nullable counterpart of Money's own serializer, using the same string form: null is written as
 * an encoded null and other values as Money.toString. Reading hands the string to Money.parse,
 * which yields zero for text it cannot match, while any thrown error becomes null.
 */
package com.brasazo.joint.model.types

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.nullable

class MoneySerializer : KSerializer<Money?> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("com.brasazo.joint.model.types.Money", PrimitiveKind.STRING).nullable

    override fun deserialize(decoder: Decoder): Money? {
        return try {
            Money.parse(decoder.decodeString())
        } catch (e: Throwable) {
            null
        }
    }

    override fun serialize(encoder: Encoder, value: Money?) {
        if (value == null) encoder.encodeNull() else encoder.encodeString(value.toString())
    }

}
