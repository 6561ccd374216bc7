package com.brasazo.joint.api.types

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.Serializable

/**
 * A string ID
 *
 * This is received as a string or null; it is sent back as a string, or as null when empty
 */
@Serializable(with = FlexibleId.Companion::class)
@Suppress("CovariantEquals")
class FlexibleId(
    /**
     * String ID value
     */
    val value: String?
) {
    /**
     * The ID as a string
     */
    override fun toString() = value ?: "null"

    /**
     * Compare value to another FlexibleId's value
     */
    override fun equals(other: Any?) =
        this === other || (other is FlexibleId && value == other.value)

    /**
     * Returns the value hash code
     */
    override fun hashCode() = value?.hashCode() ?: 0

    /**
     * Serializer for [FlexibleId]
     */
    companion object : KSerializer<FlexibleId> {
        override val descriptor
            get() = PrimitiveSerialDescriptor("com.brasazo.joint.api.types.FlexibleId", PrimitiveKind.STRING)

        /**
         * The null mark is checked before reading, so a JSON null yields FlexibleId(null) rather
         * than a decode error.
         */
        override fun deserialize(decoder: Decoder) =
            FlexibleId(if (decoder.decodeNotNullMark()) decoder.decodeString() else null)

        /**
         * Null and empty values are both sent as JSON null, so FlexibleId("") reads back as
         * FlexibleId(null), which is not equal to it.
         */
        override fun serialize(encoder: Encoder, value: FlexibleId) =
            (value.value?.takeIf { it.isNotEmpty() }?.let { encoder.encodeString(it) } ?: encoder.encodeNull())
    }
}
