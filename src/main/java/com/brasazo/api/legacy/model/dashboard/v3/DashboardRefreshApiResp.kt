/*
 * Decodes a dashboard refresh reply: the "refresh" flag must be present, while "transitioned_to"
 * becomes null when its key is missing.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class DashboardRefreshApiResp(
    @SerialName("refresh")
    val refreshDashboard: Boolean,
    @SerialName("transitioned_to")
    val transitionedToId: Int? = null,
)
