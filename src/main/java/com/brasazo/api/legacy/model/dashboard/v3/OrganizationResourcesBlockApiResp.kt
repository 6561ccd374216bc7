/*
 * Serializable dashboard block that implements DashboardItem, carrying a title, an optional icon
 * and a list of organization resource cards.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import dashboard.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level name is the kotlinx.serialization polymorphic identifier; it equals the
 * serialName default written under the "type" key.
 */
@Serializable
@SerialName("organization-resources")
public data class OrganizationResourcesBlockApiResp(
    @SerialName("type") override val serialName: String = "organization-resources",
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val title: String,
    val icon: String?,
    val resources: List<OrganizationResourceCardApiResp>
) : DashboardItem
