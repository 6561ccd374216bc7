/*
 * Pairs a tab title with its dashboard block content.
 */
package com.brasazo.api.dashboard.blockdetail

import dashboard.DashboardBlock
import com.brasazo.api.dashboard.serialization.DashboardBlockSerializer
import kotlinx.serialization.Serializable

/**
 * Content goes through DashboardBlockSerializer rather than the default serializer.
 */
@Serializable
data class BlockDetailTabApiResp(
    val title: String,
    @Serializable(with = DashboardBlockSerializer::class) val content: DashboardBlock,
)
