package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker as DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A dashboard component that shows an image, header, body and cta
 */
@Serializable
@SerialName("image-header-block")
data class ImageHeaderBlockApiResp(
        @SerialName("type")
        override val serialName: String = "image-header-block",
        val uuid: String?,
        @SerialName("_id")
        val id: String,
        val title: String,
        val cta: CallToActionApiResp?,
        val image: String? = null,
        val body: String,
        val slug: String
) : DashboardItem
