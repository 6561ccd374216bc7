package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Carousel Card: Transition.
 */
@Serializable
@SerialName("carousel-transition-card")
data class CarouselCardApiRespTransition(
    @SerialName("type") override val serialName: String = "carousel-transition-card",
    override val uuid: String? = null,
    @SerialName("option_uuid") override val selectionOptionUuid: String? = null,
    /** Card type of this variant; not part of the serialized form. */
    @Transient override val cardType: String = "carousel-transition-card",
    val icon: String,
    @SerialName("icon_title") val group: String? = null,
    val title: String,
    val options: List<ResponseOptionApiResp>,
    val completed: Boolean? = false,
    @SerialName("selection_uuid") val selectedOptionUuid: String? = null
) : DashboardV3Text
