/*
 * Maps one dashboard carousel card to and from JSON (its icon, title and option list, plus an
 * optional group, numeric selection and selected-option uuid) and exposes it through the
 * DashboardV3Text interface.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Decoding fails when the JSON lacks icon, title or options, since these have no defaults;
 * cardType is transient, so it never appears in JSON and always keeps its default.
 */
@Serializable
@SerialName(value = "carousel-response-card")
data class CarouselCardApiRespResponse(
    @SerialName(value = "type")
    override val serialName: String = "carousel-response-card",
    @SerialName(value = "uuid")
    override val uuid: String? = null,
    @SerialName(value = "option_uuid")
    override val selectionOptionUuid: String? = null,
    @Transient
    override val cardType: String = "carousel-response-card",
    @SerialName(value = "icon") val icon: String,
    @SerialName(value = "group") val group: String? = null,
    @SerialName(value = "title") val title: String,
    @SerialName(value = "selection") val selection: Long? = null,
    @SerialName(value = "options") val options: List<ResponseOptionApiResp>,
    @SerialName(value = "selection_uuid")
    val selectedOptionUuid: String? = null
) : DashboardV3Text
