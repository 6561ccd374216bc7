/*
 * Holds one alert banner from a dashboard response, decoded by kotlinx.serialization; _id, body
 * and background_overlap are required, while uuid, slug, cta and variant may be null.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.api.common.AlertVariant
import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker as DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Polymorphic name used when decoding a DashboardItem of this subtype.
 */
@SerialName("alert-banner")
@Serializable
data class AlertBannerApiResp(
    @SerialName("type") override val serialName: String = "alert-banner",
    val uuid: String?,
    val slug: String?,
    @SerialName("_id") val id: String,
    val body: String,
    val cta: CallToActionApiResp?,
    @SerialName("background_overlap") val backgroundOverlap: Boolean,
    val variant: AlertVariant?
) : DashboardItem
