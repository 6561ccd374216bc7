/*
 * Holds one action-menu dashboard block: required title, body and call-to-action list, plus
 * optional identifiers and image, serialized through kotlinx.serialization as a DashboardItem.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import du.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("action-menu")
data class ActionMenuBlockApiResp(
    @SerialName("type") override val serialName: String = serializer().descriptor.serialName,
    val id: Long? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val image: String? = null,
    val title: String,
    val body: String,
    val actions: List<CallToActionApiResp>,
) : DashboardItem
