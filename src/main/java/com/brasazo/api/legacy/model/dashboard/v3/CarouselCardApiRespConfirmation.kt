/*
 * Models a serializable carousel card tagged "carousel-confirmation-card", holding an icon, title,
 * body, call to action and completion flag.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import carousel.CarouselCardApi
import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class serial name and the default of serialName hold the same string, so a card built
 * without that argument reports its own tag.
 */
@Serializable
@SerialName("carousel-confirmation-card")
data class CarouselCardApiRespConfirmation(
    @SerialName("type")
    override val serialName: String = "carousel-confirmation-card",
    override val uuid: String? = null,
    @SerialName("option_uuid")
    override val selectionOptionUuid: String? = null,
    val icon: String?,
    val group: String? = null,
    val title: String,
    val body: String,
    val cta: CallToActionApiResp,
    val completed: Boolean,
) : CarouselCardApi
