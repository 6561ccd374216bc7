/*
 * Decodes a JSON array into a List<DashboardV3Marker> with each item handled by
 * DashboardV3BlockSerializer; neither transform hook reshapes the JSON, so it acts like the plain
 * list serializer.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.builtins.ListSerializer

object DashboardV3BlockListSerializer : JsonTransformingSerializer<List<DashboardV3Marker>>(
    ListSerializer(DashboardV3BlockSerializer)
) {
    // Passes the element through unchanged.
    override fun transformDeserialize(element: JsonElement): JsonElement = element
}
