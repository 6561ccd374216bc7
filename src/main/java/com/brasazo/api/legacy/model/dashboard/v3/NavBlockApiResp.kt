/*
 * Models a dashboard navigation block decoded with kotlinx.serialization under serial name "nav",
 * carrying nullable token fields and a required list of NavItemApiResp entries.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import dashboard.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("nav")
public data class NavBlockApiResp(
    @SerialName("type") override val serialName: String = NavBlockApiResp.serializer().descriptor.serialName,
    val uuid: String? = null,
    @SerialName("current_item_token") val selectedTokenDep: String? = null,
    @SerialName("current_token") val currentToken: String? = null,
    @SerialName("selected_token") val selectedToken: String? = null,
    val items: List<NavItemApiResp>,
) : DashboardItem
