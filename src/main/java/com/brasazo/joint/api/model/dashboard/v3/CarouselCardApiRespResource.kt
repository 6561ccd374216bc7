/*
 * Models a dashboard v3 carousel card for kotlinx.serialization, registered under the serial name
 * "carousel-resource-card" and exposed as a DashboardV3Text.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("carousel-resource-card")
data class CarouselCardApiRespResource(
    @SerialName("type") override val serialName: String = "carousel-resource-card",
    override val uuid: String? = null,
    @SerialName("option_uuid") override val selectionOptionUuid: String? = null,
    @Transient override val cardType: String = "carousel-resource-card",
    val icon: String,
    val group: String? = null,
    val title: String,
    val body: String? = null,
    val cta: CallToActionApiResp,
    val completed: Boolean
) : DashboardV3Text
