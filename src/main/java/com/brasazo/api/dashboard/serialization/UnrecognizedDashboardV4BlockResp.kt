/*
 * Stands in for a dashboard block whose serial name matches no registered subtype, so decoding can
 * continue instead of failing. Its companion is the custom serializer. Decoding accepts only a
 * JSON object and keeps just the "type" value. Encoding writes that name back as a single element.
 */
package com.brasazo.api.dashboard.serialization

import dashboard.DashboardBlock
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
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@Serializable(with = UnrecognizedDashboardV4BlockResp.Companion::class)
class UnrecognizedDashboardV4BlockResp(
  val missingSerialName: String,
): DashboardBlock {
  companion object : KSerializer<UnrecognizedDashboardV4BlockResp> {
    @OptIn(InternalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        buildSerialDescriptor("UncrecognizedDashboardBlock", StructureKind.MAP)

    override fun serialize(encoder: Encoder, value: UnrecognizedDashboardV4BlockResp) {
      val compositeEncoder = encoder.beginStructure(descriptor)
      // Only the name is written, so the other fields of the original block are not reproduced on
      // encode.
      compositeEncoder.encodeStringElement(descriptor, 0, value.missingSerialName)
      compositeEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): UnrecognizedDashboardV4BlockResp {
      // Any non-JSON format makes decoding fail immediately.
      val jsonDecoder = decoder as? JsonDecoder
        ?: throw SerializationException("This type only supports JSON serialization")

      val jsonElement = jsonDecoder.decodeJsonElement()
      if (jsonElement !is JsonObject) throw SerializationException("Expected a JSON object")

      // The block's "type" field carries the serial name that had no registered subtype
      val fullSerialName = (jsonElement["type"] as? JsonPrimitive)?.content ?: "null"

      // A missing or non-primitive "type" yields the literal string "null"; for example,
      // {"type":"quiz_v9"} gives "quiz_v9".
      return UnrecognizedDashboardV4BlockResp(fullSerialName)
    }
  }
}
