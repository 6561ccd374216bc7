/*
 * Models a dashboard banner entry for kotlinx.serialization, with text, an optional image and a
 * call-to-action, usable as a DashboardItem.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import dashboard.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The ids default to null and may be missing from input; title, body, image and cta have no
 * default and must be present, though image may be null.
 */
@Serializable
@SerialName("banner")
data class BannerBlockApiResp(
    @SerialName("type") override val serialName: String = "banner",
    val id: Long? = null,
    @SerialName("card_id")
    val cardId: String? = null,
    val uuid: String? = null,
    val title: String,
    val body: String,
    val image: String?,
    val cta: CallToActionApiResp
) : DashboardItem
