/*
 * Models a JSON dashboard banner block with title, body, image and call to action, registered for
 * polymorphic decoding under the "banner" name.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The type field defaults to the descriptor's serial name, so it reads "banner"; id, card_id and
 * uuid may be absent, but the other fields are required.
 */
@Serializable
@SerialName("banner")
data class BannerBlockApiResp(
    @SerialName("type") override val serialName: String = serializer().descriptor.serialName,
    val id: Long? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val title: String,
    val body: String,
    val image: String,
    val cta: CallToActionApiResp,
): DashboardV3Marker
