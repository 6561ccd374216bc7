/*
 * Represents a ContentNode whose JSON type is not recognized, keeping only its type name. The
 * companion object is the class's own serializer: decoding reads the type name from the raw JSON
 * object, and encoding writes that name back as a one-field structure.
 */
package com.brasazo.api.content.serialization

import contentmodel.ContentNode
import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@Serializable(with = UnrecognizedContentNodeResp.Companion::class)
class UnrecognizedContentNodeResp(override val serialName: String) : ContentNode {
    companion object : KSerializer<UnrecognizedContentNodeResp> {
        /**
         * The descriptor's single element, at index 0, is the slot that serialize writes
         * serialName into.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
            "com.brasazo.api.content.serialization.UnknownContentNode"
        ) {
            element<String>("serialName")
        }

        override fun serialize(encoder: Encoder, value: UnrecognizedContentNodeResp) {
            val encoder = encoder.beginStructure(descriptor)
            encoder.encodeStringElement(descriptor, 0, value.serialName)
            encoder.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): UnrecognizedContentNodeResp {
            // Decoding fails with SerializationException when the format is not JSON or when the
            // JSON value is not an object.
            val jsonDecoder = decoder as? JsonDecoder
                ?: throw SerializationException("This type only supports JSON serialization")
            val jsonObject = jsonDecoder.decodeJsonElement() as? JsonObject
                ?: throw SerializationException("Expected a JSON object")

            // Prefer "nodeType", fall back to the older "entry_type" field
            val jsonType = jsonObject["nodeType"] as? JsonPrimitive
            val jsonTypeV1 = jsonObject["entry_type"] as? JsonPrimitive

            // For example, {"entry_type":"quiz"} with no nodeType gives serialName "quiz"; if
            // neither key holds a primitive, the name is "unknown".
            return UnrecognizedContentNodeResp((jsonType ?: jsonTypeV1)?.content ?: "unknown")
        }
    }
}
