/*
 * Holds a decoded response with a required "refresh" flag and an optional "transitioned_to" id.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * transitionedToId defaults to null, so a payload without "transitioned_to" still decodes.
 */
@Serializable
data class DashboardRefreshApiResp(
    @SerialName("refresh")
    val refreshDashboard: Boolean,
    @SerialName("transitioned_to")
    val transitionedToId: Int? = null,
)
