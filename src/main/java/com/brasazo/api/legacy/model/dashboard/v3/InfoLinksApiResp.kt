/*
 * Models a dashboard item, registered under the serial name "info-links", that holds a titled list
 * of link entries for kotlinx.serialization.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker as DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Input may omit uuid and type because they have defaults, but decoding fails without title or
 * links.
 */
@Serializable
@SerialName("info-links")
data class InfoLinksApiResp(
    @SerialName("type")
    override val serialName: String = "info-links",
    val uuid: String? = null,
    val title: String,
    val links: List<InfoLinkApiResp>,
) : DashboardItem {

    /**
     * Every field except image is required, so an entry missing slug, title, subtitle or url fails
     * to decode.
     */
    @Serializable
    data class InfoLinkApiResp(
        val slug: String,
        val image: String? = null,
        val title: String,
        val subtitle: String,
        val url: String
    )
}
