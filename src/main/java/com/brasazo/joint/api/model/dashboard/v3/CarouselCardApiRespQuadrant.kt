/*
 * Models a carousel quadrant dashboard card for kotlinx.serialization under the serial name
 * carousel-quadrant-card, typed as DashboardV3Text, with optional nested quadrants.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only icon has no default, so decoding fails without an icon key, while a missing uuid,
 * option_uuid, group or quadrants becomes null.
 */
@Serializable
@SerialName("carousel-quadrant-card")
data class CarouselCardApiRespQuadrant(
    @SerialName("type") override val serialName: String = "carousel-quadrant-card",
    @SerialName("uuid") override val uuid: String? = null,
    @SerialName("option_uuid") override val selectionOptionUuid: String? = null,
    // Not read from the payload; always the fixed card type
    @Transient override val cardType: String = "carousel-quadrant-card",
    @SerialName("icon") val icon: String,
    @SerialName("group") val group: String? = null,
    @SerialName("quadrants") val quadrants: QuadrantApiResp? = null,
) : DashboardV3Text
