/*
 * Serializable dashboard response with an optional type and splash, plus required blocks decoded
 * by a custom list serializer.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import dashboard.DashboardItem
import dashboard.DashboardItemListSerializer
import kotlinx.serialization.Serializable

/**
 * A missing blocks field fails decoding, while an absent type or splash becomes null.
 */
@Serializable
data class DashboardV3ApiResp(
    val type: String? = null,
    val splash: TransitionSplashApiResp? = null,
    @Serializable(with = DashboardItemListSerializer::class) val blocks: List<DashboardItem>
)
