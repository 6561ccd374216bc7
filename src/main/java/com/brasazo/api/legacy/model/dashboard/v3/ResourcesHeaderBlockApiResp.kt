/*
 * Models a resources header dashboard block as a DashboardItem that kotlinx.serialization maps to
 * and from JSON.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import dashboard.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent JSON keys decode as null, and "type" falls back to the
 * class's own serial name.
 */
@Serializable
@SerialName("resources-header")
public data class ResourcesHeaderBlockApiResp(
    @SerialName("type") override val serialName: String = "resources-header",
    val id: Long? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val title: String? = null,
    val cta: CallToActionApiResp? = null,
    @SerialName("featured_index") val featuredIndex: Int? = null,
    val resources: List<ResourcesHeaderResourceApiResp>? = null,
) : DashboardItem
