/*
 * Models an "action-menu" dashboard block for kotlinx.serialization, with an optional image, a
 * required title and body, and a list of call-to-action entries.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "type" field defaults to the class serial name, and id, card_id, uuid and image default to
 * null when absent.
 */
@Serializable
@SerialName("action-menu")
data class ActionMenuBlockApiResp(
    @SerialName("type") override val serialName: String = "action-menu",
    val id: Long? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val image: String? = null,
    val title: String,
    val body: String,
    val actions: List<CallToActionApiResp>,
): DashboardV3Marker
