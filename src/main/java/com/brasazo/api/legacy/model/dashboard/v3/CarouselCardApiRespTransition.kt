/*
 * Models a carousel transition card read from or written to JSON with a title, an icon, response
 * options and completion and selection state, implementing CarouselCardApi.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import carousel.CarouselCardApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * serialName defaults to the descriptor's serial name, "carousel-transition-card", and is stored
 * under "type"; "icon_title" maps to group and "selection_uuid" maps to selectedOptionUuid.
 */
@Serializable
@SerialName("carousel-transition-card")
data class CarouselCardApiRespTransition(
    @SerialName("type")
    override val serialName: String = serializer().descriptor.serialName,
    override val uuid: String? = null,
    @SerialName("option_uuid")
    override val selectionOptionUuid: String? = null,
    val icon: String?,

    @SerialName("icon_title")
    val group: String? = null,
    val title: String,
    val options: List<ResponseOptionApiResp>,
    val completed: Boolean? = false,
    @SerialName("selection_uuid")
    val selectedOptionUuid: String? = null,
) : CarouselCardApi
