/*
 * Keeps a dashboard block with an unrecognized type as a read-only map of its root properties, and
 * stores its "type" value as serialName. The companion serializer reads the whole JSON object,
 * takes "type" from it and converts the object with toMapOfPrimitives. Encoding goes back through
 * toJsonElement. Both directions reject any format other than JSON.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import unnamed.toJsonElement
import unnamed.toMapOfPrimitives

/**
 * A block with an unknown type directive will be
 * deserialized into this class, which contains every
 * property at the block's root level.
 */
@Serializable(with = UnrecognizedDashboardBlockApiResp.Companion::class)
class UnrecognizedDashboardBlockApiResp(
    override val serialName: String,
    override val entries: Set<Map.Entry<String, Any?>>
) : AbstractMap<String, Any?>(), DashboardV3Marker {

    /**
     * Takes the type from "type" only when it is a String. Otherwise it falls back to
     * "--unknown--", so a type value of 5 gives "--unknown--".
     */
    constructor(map: Map<String, Any?>) : this(
        (map["type"] as? String) ?: "--unknown--",
        map.entries
    )

    /**
     * super.toString() is AbstractMap's "{key=value, ...}" rendering of entries.
     */
    override fun toString(): String =
        "UnknownDashboardBlock( type=$serialName contents=${super.toString()}"

    companion object : KSerializer<UnrecognizedDashboardBlockApiResp> {
        /**
         * The descriptor is built with MAP kind. buildSerialDescriptor is internal API, so it
         * needs the opt-in.
         */
        @OptIn(InternalSerializationApi::class)
        override val descriptor: SerialDescriptor =
            buildSerialDescriptor("com.brasazo.api.serialization.polymorphic.UnknownDashboardBlock", StructureKind.MAP)

        override fun deserialize(decoder: Decoder): UnrecognizedDashboardBlockApiResp {
            // A non-JSON decoder throws here before any input is read.
            val jsonInput = decoder as? JsonDecoder
                ?: throw SerializationException(
                    "This type only supports JSON serialization"
                )
            val block = jsonInput.decodeJsonElement() as? JsonObject
                ?: throw SerializationException("Expected a JSON object")
            // A missing or non-primitive "type" becomes "null". JsonPrimitive.content gives
            // unquoted text, so "type": 7 gives "7".
            return UnrecognizedDashboardBlockApiResp(
                (block["type"] as? JsonPrimitive)?.content ?: "null",
                block.toMapOfPrimitives().entries
            )
        }

        override fun serialize(encoder: Encoder, value: UnrecognizedDashboardBlockApiResp) {
            val jsonEncoder = encoder as? JsonEncoder
                ?: throw SerializationException("This type only supports JSON serialization")
            // Encodes the value as a single JSON element.
            jsonEncoder.encodeJsonElement(value.toJsonElement())
        }
    }
}
