package com.brasazo.joint.api.serialization

import kotlinx.serialization.SerializationException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive
import unnamed.toJsonObject
import unnamed.toMapOfPrimitives

/**
 * A set of utilities to help with constructing polymorphic classes
 */
object JsonFormatter {
    /**
     * Decode a polymorphic type (used in JSON serialization)
     *
     * @param decoder A KSerializer.Decoder
     * @param typeFieldName The name of the field to read to determine the type
     * @return A pair that has the type field value and the object as a map
     */
    fun decodeTypeAndMap(
        decoder: Decoder,
        typeFieldName: String
    ): Pair<String, Map<String, Any?>> {
        // Any non-JSON format is rejected with SerializationException instead of decoding
        // partially.
        val jsonInput = decoder as? JsonDecoder
            ?: throw SerializationException("This type only supports JSON serialization")
        // The whole element is read first, so the type field can appear anywhere in the object,
        // not just first.
        val element = jsonInput.decodeJsonElement()
        if (element !is JsonObject) {
            throw SerializationException("Expected a JSON object")
        }
        val typeElement = element[typeFieldName]
        // A missing field, an object or array value, and a JSON null all give the string "null",
        // so callers cannot tell them apart.
        val typeField = (typeElement as? JsonPrimitive)?.content ?: "null"
        val map = element.toMapOfPrimitives()
        return typeField to map
    }

    /**
     * Encode a map (used in JSON serialization)
     *
     * @param encoder A KSerializer.Encoder
     */
    fun encodeMap(encoder: Encoder, map: Map<String, Any?>) {
        // As in decoding, only JSON encoders are accepted; other formats throw.
        val jsonEncoder = encoder as? JsonEncoder
            ?: throw SerializationException("This type only supports JSON serialization")
        jsonEncoder.encodeJsonElement(map.toJsonObject())
    }
}
