package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import unnamed.SerializerBuilders

/**
 * Entries are decoded by DashboardV3BlockSerializer; the JSON reaches the list decoder as
 * received.
 */
object DashboardV3BlockListSerializer : JsonTransformingSerializer<List<DashboardV3Block>>(
    SerializerBuilders.listSerializer(DashboardV3BlockSerializer),
    "DashboardV3BlockList",
) {
    // Passes the element through unchanged.
    override fun a(element: JsonElement): JsonElement = element
}
