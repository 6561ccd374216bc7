/*
 * Typed wrapper for a numeric user id that can be passed in Android parcels. Its companion
 * serializes it as a bare long, so JSON holds 42 rather than an object.
 */
package com.brasazo.joint.model.user

import android.os.Parcelable
import com.brasazo.joint.model.ids.EntityId
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Routes kotlinx through the companion instead of a generated object serializer.
 */
@Serializable(with = UserId.Companion::class)
@Parcelize
data class UserId(override val id: Long) : EntityId, Parcelable {

    /**
     * Returns just the number, so UserId(42) prints 42 rather than UserId(id=42).
     */
    override fun toString(): String = id.toString()

    val value: Long get() = id

    // Serializes the id as a plain long value
    companion object : KSerializer<UserId> {
        override val descriptor: SerialDescriptor
            get() = PrimitiveSerialDescriptor("com.brasazo.joint.model.ids.UserId", PrimitiveKind.LONG)

        override fun serialize(encoder: Encoder, value: UserId) {
            encoder.encodeLong(value.id)
        }

        override fun deserialize(decoder: Decoder): UserId {
            return UserId(decoder.decodeLong())
        }
    }
}
