/*
 * Holds a decoded dashboard response: optional type and splash, plus blocks decoded through a
 * custom list serializer.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.Serializable

@Serializable
data class DashboardV3ApiResp(
    val type: String? = null,
    val splash: TransitionSplashApiResp? = null,
    @Serializable(with = DashboardV3BlockListSerializer::class)
    val blocks: List<DashboardV3Marker>,
)
