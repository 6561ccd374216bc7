/*
 * Wraps a practitioner product id as a typed long; the JSON form and the parcel form both hold
 * only that long, and a Long extension builds one through ProductIdFactory.
 */
package com.brasazo.joint.model.ids

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Id of a bookable practitioner product, as in the API's product_id. Serialized as a bare long; the companion is both the serializer and the parcel creator.
 */
@Serializable(with = ProductId.Companion::class)
data class ProductId(override val id: Long) : EntityId, Parcelable {
    override fun describeContents() = 0

    /**
     * Writes only the long; createFromParcel reads one long back, so the two must stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeLong(id)

    companion object : KSerializer<ProductId> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.brasazo.joint.model.ids.ProductId", PrimitiveKind.LONG)

        override fun serialize(encoder: Encoder, value: ProductId) = encoder.encodeLong(value.id)

        // Reads a plain number, so a product_id of 7 becomes ProductId(7); a value that is not a
        // long fails in the decoder.
        override fun deserialize(decoder: Decoder) = ProductId(decoder.decodeLong())

        // Android looks up a static CREATOR field to rebuild parcels, and @JvmField provides it.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductId> {
            override fun createFromParcel(parcel: Parcel) = ProductId(parcel.readLong())
            override fun newArray(size: Int) = arrayOfNulls<ProductId>(size)
        }
    }
}

/** Same as [ProductIdFactory.fromLong]. */
fun Long.toProductId(): ProductId = ProductIdFactory.fromLong(this)
