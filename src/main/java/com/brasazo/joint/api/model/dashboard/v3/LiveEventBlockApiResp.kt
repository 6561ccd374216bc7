/*
 * Holds a serializable dashboard block for a live event: display text, an optional id, card id,
 * uuid, image and category, and a list of call-to-action entries, under the "virtual-event" serial
 * name.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Title, body, header, subheader and actions have no defaults, so input lacking them fails to
 * decode; the other fields fall back to null, and serialName is read from the "type" key.
 */
@Serializable
@SerialName("virtual-event")
public data class LiveEventBlockApiResp(
    @SerialName("type")
    override val serialName: String = "virtual-event",
    val id: Long? = null,
    @SerialName("card_id")
    val cardId: String? = null,
    val uuid: String? = null,
    val image: String? = null,
    val title: String,
    val body: String,
    val header: String,
    val subheader: String,
    val category: String? = null,
    val actions: List<CallToActionApiResp>,
) : DashboardV3Marker
