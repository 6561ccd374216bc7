/*
 * Describes a dashboard block of Maven resource cards, read with kotlinx.serialization and usable
 * wherever a DashboardItem is expected.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import dashboard.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Same label as the type field's default, so both carry one identifier.
 */
@SerialName("maven-resources")
@Serializable
data class MavenResourceBlockApiResp(
    @SerialName("type")
    override val serialName: String = "maven-resources",
    @SerialName("card_id")
    val cardId: String? = null,
    val uuid: String? = null,
    val title: String,
    val resources: List<MavenResourceCardApiResp>,
    @SerialName("footer_body")
    val footerBody: String? = null,
    @SerialName("has_footer")
    val hasFooter: Boolean? = null
) : DashboardItem
