/*
 * Serializable model of a carousel card that shows response options, holding the card's title,
 * icon and option list along with the selected option's UUID.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import cards.CarouselCardApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name equals the serialName default, so an instance built without an explicit type
 * carries the same "type" value as its class name.
 */
@Serializable
@SerialName("carousel-response-card")
data class CarouselCardApiRespResponse(
    @SerialName("type")
    override val serialName: String = "carousel-response-card",
    override val uuid: String? = null,
    @SerialName("option_uuid")
    override val selectionOptionUuid: String? = null,
    val icon: String?,
    val group: String? = null,
    val title: String,
    val selection: Long? = null,
    val options: List<ResponseOptionApiResp>,
    @SerialName("selection_uuid")
    val selectedOptionUuid: String? = null
) : CarouselCardApi
