/*
 * Models a dashboard item for kotlinx.serialization, where title, image and quadrants are required
 * and the other fields fall back to null.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class serial name matches the default of serialName, so both carry "quadrant-header".
 */
@Serializable
@SerialName("quadrant-header")
data class QuadrantHeaderApiResp(
    @SerialName("type") override val serialName: String = "quadrant-header",
    val uuid: String? = null,
    val slug: String? = null,
    val title: String,
    @SerialName("body_text") val bodyText: String? = null,
    val image: String,
    val quadrants: QuadrantApiResp,
) : DashboardV3Marker
