/*
 * Serializable tile that holds four carousel quadrants, one per corner, mapped from snake_case
 * JSON keys.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * None of the four corners has a default, so all four must be present when decoding.
 */
@Serializable
@SerialName("carousel-quadrant-tile")
data class QuadrantApiResp(
    @SerialName("top_left") val topLeft: CarouselQuadrantApiResp,
    @SerialName("top_right") val topRight: CarouselQuadrantApiResp,
    @SerialName("bottom_left") val bottomLeft: CarouselQuadrantApiResp,
    @SerialName("bottom_right") val bottomRight: CarouselQuadrantApiResp
)
