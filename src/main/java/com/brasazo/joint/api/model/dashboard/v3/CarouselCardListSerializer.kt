/*
 * Decodes a JSON array into a List<DashboardV3Text>, handing each element to
 * CarouselCardApiRespSerializer.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.builtins.ListSerializer

object CarouselCardListSerializer : JsonTransformingSerializer<List<DashboardV3Text>>(
    ListSerializer(CarouselCardApiRespSerializer)
) {
    // Passes the element through unchanged.
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // transformSerialize is left at its identity default, so encoding also goes straight
        // through the wrapped list serializer.
        return element
    }
}
