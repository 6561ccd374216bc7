/*
 * Models a dashboard block with a title, a list of resource cards and optional footer text,
 * serializable as one kind of DashboardV3Marker.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class serial name equals the type default, so both name this block "maven-resources".
 */
@Serializable
@SerialName("maven-resources")
data class MavenResourceBlockApiResp(
    @SerialName("type") override val serialName: String = "maven-resources",
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val title: String,
    val resources: List<MavenResourceCardApiResp>,
    @SerialName("footer_body") val footerBody: String? = null,
    @SerialName("has_footer") val hasFooter: Boolean? = null,
) : DashboardV3Marker
