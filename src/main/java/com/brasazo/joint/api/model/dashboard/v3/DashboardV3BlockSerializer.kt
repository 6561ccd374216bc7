/*
 * Chooses a concrete deserializer for each dashboard block by reading the JSON object's "type"
 * field and looking it up among the known block serializers. Types that are unknown or absent fall
 * back to the unrecognized-block serializer.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import unnamed.toPrimitives

object DashboardV3BlockSerializer :
    JsonContentPolymorphicSerializer<DashboardV3Marker>(DashboardV3Marker::class) {

    // Block serializers keyed by their serial name, which matches the block's "type" field.
    private val serializerMap: Map<String, KSerializer<out DashboardV3Marker>> by lazy {
        // Built once on first use; if two serializers shared a serial name, associateBy would keep
        // the later one.
        listOf(
            ActionMenuBlockApiResp.serializer(),
            BannerBlockApiResp.serializer(),
            CareBlockApiResp.serializer(),
            CarouselBlockApiResp.serializer(),
            InformationBlockApiResp.serializer(),
            MavenResourceBlockApiResp.serializer(),
            NavBlockApiResp.serializer(),
            OrganizationResourcesBlockApiResp.serializer(),
            PostpartumHeaderBlockApiResp.serializer(),
            PregnancyHeaderBlockApiResp.serializer(),
            SymptomsBlockApiResp.serializer(),
            BookingCalloutApiResp.serializer(),
            LiveEventBlockApiResp.serializer(),
            LiveEventV2BlockApiResp.serializer(),
            ResourcesHeaderBlockApiResp.serializer(),
            QuadrantHeaderApiResp.serializer(),
            FertilityStatusApiResp.serializer(),
        ).associateBy { it.descriptor.serialName }
    }

    override fun selectDeserializer(element: JsonElement): KSerializer<out DashboardV3Marker> {
        // The cast throws if a block is not a JSON object, and a missing "type" key leaves type
        // null, which matches no entry.
        val type = (element as JsonObject)["type"]?.toPrimitives()?.toString()

        // Unknown or missing types decode as unrecognized blocks instead of raising an error here.
        return serializerMap[type] ?: UnrecognizedDashboardBlockApiResp.serializer()
    }
}
