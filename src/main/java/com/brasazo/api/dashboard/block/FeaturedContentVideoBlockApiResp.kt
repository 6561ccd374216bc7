/*
 * Describes one featured video block on the dashboard, with an optional image.
 */
package com.brasazo.api.dashboard.block

import dashboard.DashboardBlock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This serial name identifies this block type among DashboardBlock data.
 */
@Serializable
@SerialName("featured-content-video-block")
internal data class FeaturedContentVideoBlockApiResp(
    val slug: String,
    val title: String,
    val image: ImageApiResp?,
) : DashboardBlock
