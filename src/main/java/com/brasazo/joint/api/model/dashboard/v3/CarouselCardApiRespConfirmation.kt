/*
 * Holds the serializable dashboard model for a carousel confirmation card, which pairs an icon,
 * title and body text with a call to action and a completion flag.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Fields without defaults (icon, title, body, cta, completed) must appear in decoded input, while
 * uuid, option_uuid and group may be left out.
 */
@Serializable
@SerialName("carousel-confirmation-card")
data class CarouselCardApiRespConfirmation(
    @SerialName("type") override val serialName: String = "carousel-confirmation-card",
    override val uuid: String? = null,
    @SerialName("option_uuid")
    override val selectionOptionUuid: String? = null,
    // Not serialized; always this card's type
    @Transient
    override val cardType: String = "carousel-confirmation-card",
    val icon: String,
    val group: String? = null,
    val title: String,
    val body: String,
    val cta: CallToActionApiResp,
    val completed: Boolean
) : DashboardV3Text
