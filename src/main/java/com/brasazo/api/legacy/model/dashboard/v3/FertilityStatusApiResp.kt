/*
 * Models a dashboard status banner that is decoded through kotlinx serialization, in which the
 * title, body and call to action are required.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import dashboard.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The uuid, slug and status fields decode as null when they are missing, and a missing "type" key
 * decodes as "status-banner".
 */
@Serializable
@SerialName("status-banner")
data class FertilityStatusApiResp(
    @SerialName("type")
    override val serialName: String = "status-banner",
    val uuid: String? = null,
    val slug: String? = null,
    val title: String,
    val body: String,
    val status: String? = null,
    val cta: CallToActionApiResp,
) : DashboardItem
