/*
 * Models a serializable assessment card for a dashboard carousel, identified by the
 * "carousel-assessment-card" name.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import du.CarouselCardApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The same name is the default of serialName, stored under the "type" key. Icon, title and cta
 * have no defaults, so decoded input must supply them.
 */
@Serializable
@SerialName("carousel-assessment-card")
data class CarouselCardApiRespAssessment(
    @SerialName("type") override val serialName: String = "carousel-assessment-card",
    override val uuid: String? = null,
    @SerialName("option_uuid") override val selectionOptionUuid: String? = null,
    val icon: String?,
    val group: String? = null,
    val title: String,
    val body: String? = null,
    val cta: CallToActionApiResp,
    val completed: Boolean? = false
) : CarouselCardApi
