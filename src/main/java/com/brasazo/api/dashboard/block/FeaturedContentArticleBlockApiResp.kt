/*
 * Article entry for the dashboard, a DashboardBlock variant holding slug, title, an optional image
 * and a reading length.
 */
package com.brasazo.api.dashboard.block

import dashboard.DashboardBlock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If the image or length_in_minutes key is missing, that field decodes as null.
 */
@Serializable
@SerialName("featured-content-article-block")
data class FeaturedContentArticleBlockApiResp(
    val slug: String,
    val title: String,
    val image: ImageApiResp? = null,
    @SerialName("length_in_minutes") val lengthInMins: Int? = null,
) : DashboardBlock
