/*
 * Dashboard item for a live event, carrying display text, optional image and identifiers, and a
 * list of call-to-action entries, read and written with kotlinx.serialization.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import dashboard.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("virtual-event")
data class LiveEventBlockApiResp(
    @SerialName("type")
    override val serialName: String = serializer().descriptor.serialName,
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
) : DashboardItem
