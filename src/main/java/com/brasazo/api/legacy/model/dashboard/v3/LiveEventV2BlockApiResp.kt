/*
 * Models a serializable dashboard item holding a headed block of live event cards with one call to
 * action.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import dashboard.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The type field defaults to this class's serial name, virtual-classes, and the JSON key uuid
 * fills cardId.
 */
@Serializable
@SerialName("virtual-classes")
data class LiveEventV2BlockApiResp(
    @SerialName("type") override val serialName: String = serializer().descriptor.serialName,

    @SerialName("uuid") val cardId: String,

    val header: String,

    val subheader: String,

    val cta: CallToActionApiResp,

    val classes: List<LiveEventV2CardApiResp>,
) : DashboardItem
