/*
 * Models a dashboard item made of navigation quadrants, decoded from JSON by kotlinx.serialization
 * and exposed through the shared dashboard item interface.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker as DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This name tags the class for polymorphic decoding, and the overridden serialName defaults to the
 * same string.
 */
@SerialName("navigation-quadrants")
@Serializable
data class NavigationQuadrantApiResp(
    @SerialName("type") override val serialName: String = "navigation-quadrants",
    val uuid: String?,
    @SerialName("_id") val id: String,
    @SerialName("background_overlap") val backgroundOverlap: Boolean,
    val quadrants: List<NavigationQuadrantQuadrantApiResp>,
) : DashboardItem
