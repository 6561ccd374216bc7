/*
 * Holds one announcement banner from a dashboard response; unlike the alert banner, its cta is
 * required, it may carry a thumbnail image, and it has no slug or variant.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker as DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Polymorphic name for this DashboardItem subtype, equal to the type default below.
 */
@SerialName("announcement-banner")
@Serializable
data class AnnouncementBannerApiResp(
    @SerialName("type") override val serialName: String = "announcement-banner",
    val uuid: String?,
    @SerialName("_id") val id: String,
    @SerialName("background_overlap") val backgroundOverlap: Boolean,
    val body: String,
    val image: ThumbnailApiResp?,
    val cta: CallToActionApiResp,
) : DashboardItem
