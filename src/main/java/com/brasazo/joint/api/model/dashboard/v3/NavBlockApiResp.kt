/*
 * Models a kotlinx.serialization block tagged "nav": items is required, while uuid and the three
 * token fields default to null when absent.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "nav" serial name matches the default of the type property.
 */
@Serializable
@SerialName("nav")
data class NavBlockApiResp(
    @SerialName("type") override val serialName: String = "nav",
    val uuid: String? = null,
    @SerialName("current_item_token") val selectedTokenDep: String? = null,
    @SerialName("current_token") val currentToken: String? = null,
    @SerialName("selected_token") val selectedToken: String? = null,
    val items: List<NavItemApiResp>,
) : DashboardV3Marker
