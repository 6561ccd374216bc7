package com.brasazo.api.legacy.model.dashboard.v3

import carousel.CarouselCardApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Example:
 * {
 *   "type": "carousel-quadrant-card",
 *   "icon": "",
 *   "group": "recommendations",
 *   "uuid": "",
 *   "option_uuid": "abc",
 *   "quadrants": { ... }
 * }
 */
@Serializable
@SerialName("carousel-quadrant-card")
data class CarouselCardApiRespQuadrant(
    @SerialName("type")
    override val serialName: String = "carousel-quadrant-card",
    override val uuid: String? = null,
    @SerialName("option_uuid")
    override val selectionOptionUuid: String? = null,
    val icon: String?,
    val group: String? = null,
    val quadrants: QuadrantApiResp? = null
) : CarouselCardApi
