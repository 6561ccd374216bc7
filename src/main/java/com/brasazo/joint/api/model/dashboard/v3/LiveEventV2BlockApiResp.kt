/*
 * Models a dashboard block for kotlinx.serialization that holds header texts, a call to action and
 * a list of live event cards.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class serial name and the default of serialName are both "virtual-classes", so keep them
 * equal if the block type changes.
 */
@Serializable
@SerialName("virtual-classes")
data class LiveEventV2BlockApiResp(
    @SerialName("type") override val serialName: String = "virtual-classes",
    @SerialName("uuid") val cardId: String,
    val header: String,
    val subheader: String,
    val cta: CallToActionApiResp,
    val classes: List<LiveEventV2CardApiResp>
): DashboardV3Marker
