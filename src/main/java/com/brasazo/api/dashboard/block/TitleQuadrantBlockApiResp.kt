/*
 * Describes a serializable dashboard block carrying a title, an optional call to action and
 * optional text-and-link quadrant cards.
 */
package com.brasazo.api.dashboard.block

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import dashboard.DashboardBlock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * In polymorphic DashboardBlock JSON, this serial name labels the block type; a missing cta or
 * cards decodes as null.
 */
@Serializable
@SerialName("title-quadrant-block")
data class TitleQuadrantBlockApiResp(
    val title: String,
    val cta: CallToActionApiResp? = null,
    val cards: List<QuadrantCardApiResp>? = null,
) : DashboardBlock {
    @Serializable
    data class QuadrantCardApiResp(
        val text: String,
        val url: String,
    )
}
