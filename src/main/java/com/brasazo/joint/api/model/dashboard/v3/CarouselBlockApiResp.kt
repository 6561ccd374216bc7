/*
 * Models a carousel dashboard block for kotlinx.serialization, whose cards are decoded through a
 * custom list serializer.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Registers "carousel" as this subtype's serial name; the "type" field defaults to the same value.
 */
@Serializable
@SerialName("carousel")
data class CarouselBlockApiResp(
    @SerialName("type")
    override val serialName: String = "carousel",
    val uuId: String? = null,
    @Serializable(with = CarouselCardListSerializer::class)
    val cards: List<DashboardV3Text>
) : DashboardV3Marker
