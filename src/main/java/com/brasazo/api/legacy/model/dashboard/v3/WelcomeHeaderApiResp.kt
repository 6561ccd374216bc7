package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker as DashboardItem
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Welcome header item of the dashboard
 */
@Serializable
@SerialName("welcome-header")
data class WelcomeHeaderApiResp(
    @SerialName("type")
    override val serialName: String = "welcome-header",
    val uuid: String?,
    @SerialName("_id")
    val id: String,
    val title: String,
    val subtitle: String? = null,
) : DashboardItem
