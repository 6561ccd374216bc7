/*
 * Decodes each JSON carousel card into a concrete card type by matching the object's "type" field
 * against the serial names of six known card serializers, falling back to the unrecognized card
 * for anything else.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import unnamed.toPrimitives

/**
 * Input must be a JSON object, because the element is cast before the field is read.
 */
internal object CarouselCardApiRespSerializer :
    JsonContentPolymorphicSerializer<DashboardV3Text>(DashboardV3Text::class) {

    /**
     * Keys are descriptor serial names, built once on first use, so "type" must equal a serialName
     * exactly.
     */
    private val serializerMap by lazy {
        listOf<KSerializer<out DashboardV3Text>>(
            CarouselCardApiRespResource.serializer(),
            CarouselCardApiRespResponse.serializer(),
            CarouselCardApiRespAssessment.serializer(),
            CarouselCardApiRespTransition.serializer(),
            CarouselCardApiRespConfirmation.serializer(),
            CarouselCardApiRespQuadrant.serializer(),
        ).associateBy { it.descriptor.serialName }
    }

    // Picks the card serializer by the "type" field; unknown or missing types fall back to the unrecognized card.
    override fun selectDeserializer(element: JsonElement) =
        (element as JsonObject)["type"]?.toPrimitives()?.toString()
            ?.let { serializerMap[it] }
            ?: CarouselCardApiRespUnrecognized.serializer()
}
