/*
 * Models a resource-style carousel card for kotlinx.serialization, implementing CarouselCardApi
 * with display text, an optional icon and group, a call to action and a completion flag.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import carousel.CarouselCardApi
import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Icon, title, cta and completed have no defaults, so they must be supplied when constructing or
 * decoding.
 */
@Serializable
@SerialName("carousel-resource-card")
public data class CarouselCardApiRespResource(
    // Defaults to this class's own serial name
    @SerialName(value = "type") override val serialName: String = serializer().descriptor.serialName,
    override val uuid: String? = null,
    @SerialName("option_uuid") override val selectionOptionUuid: String? = null,
    val icon: String?,
    val group: String? = null,
    val title: String,
    val body: String? = null,
    val cta: CallToActionApiResp,
    val completed: Boolean,
) : CarouselCardApi
