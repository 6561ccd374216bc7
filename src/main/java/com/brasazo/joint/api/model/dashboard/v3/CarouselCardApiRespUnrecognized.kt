package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import com.brasazo.joint.api.serialization.JsonFormatter

/**
 * An unsupported card returned by the api, kept as the raw map of its contents.
 */
@Serializable(with = CarouselCardApiRespUnrecognized.Companion::class)
class CarouselCardApiRespUnrecognized(@SerialName("type") override val serialName: String, override val entries: Set<Map.Entry<String, Any?>>):AbstractMap<String, Any?>(), DashboardV3Text {
    /**
     * A map with no String under "type" still builds, with "--unknown--" as its type.
     */
    constructor(map: Map<String, Any?>) :this((map["type"] as? String) ?: "--unknown--", map.entries)

    //Todo: Determine how to handle not having a uuid for a unknown card
    override val uuid get() = this["uuid"] as String?

    override val selectionOptionUuid: String?
        get() = get("option_uuid") as String?

    override val cardType get() = serialName

    override fun toString(): String = "Unrecognized Carousel Card" + " Resp( type=${serialName} contents=${super.toString()}"

    /**
     * Reads the whole card as a map rather than fixed fields, so a card of any shape can be kept.
     */
    companion object : KSerializer<CarouselCardApiRespUnrecognized> {
        /**
         * The descriptor has MAP kind, and buildSerialDescriptor needs this opt-in for such kinds.
         */
        @OptIn(InternalSerializationApi::class)
        override val descriptor: SerialDescriptor
            get() = buildSerialDescriptor("com.brasazo.api.legacy.model.dashboard.v3.UnknownCarouselCardResp", StructureKind.MAP)

        /**
         * The value under "type" comes back separately and becomes serialName.
         */
        override fun deserialize(decoder: Decoder): CarouselCardApiRespUnrecognized {
            // Reads the raw map and pulls out the value stored under "type"
            val (serialName, map) = JsonFormatter.decodeTypeAndMap(decoder, "type")
            return CarouselCardApiRespUnrecognized(serialName, map.entries)
        }

        override fun serialize(encoder: Encoder, value: CarouselCardApiRespUnrecognized) {
            JsonFormatter.encodeMap(encoder, value)
        }
    }
}
