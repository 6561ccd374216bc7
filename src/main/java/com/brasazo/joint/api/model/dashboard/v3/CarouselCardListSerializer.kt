package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import unnamed.SerializerBuilders

/**
 * Each array entry goes to CarouselCardApiRespSerializer; the JSON is not reshaped before list
 * decoding.
 */
object CarouselCardListSerializer : JsonTransformingSerializer<List<CarouselCard>>(
    SerializerBuilders.listSerializer(
        CarouselCardApiRespSerializer
    ), "DashboardV3BlockList"
) {
    // Passes the element through unchanged.
    override fun a(element: JsonElement): JsonElement {
        return element
    }
}
