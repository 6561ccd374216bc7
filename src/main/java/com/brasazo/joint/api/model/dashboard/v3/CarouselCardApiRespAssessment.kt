/*
 * Models one assessment card in a dashboard carousel for kotlinx.serialization, under the
 * polymorphic name "carousel-assessment-card". Its "type" field defaults to that same serial name.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Icon, title and cta have no defaults, so decoding JSON that lacks any of them throws. cardType
 * is transient, so it is never read from JSON, and it repeats the serial name as a literal.
 */
@Serializable
@SerialName("carousel-assessment-card")
data class CarouselCardApiRespAssessment(

        // Defaults to this class's own serial name
        @SerialName("type") override val serialName: String
        = serializer().descriptor.serialName,
        @SerialName("uuid") override val uuid: String? = null,
        @SerialName("option_uuid") override val selectionOptionUuid: String? = null,
        @Transient override val cardType: String = "carousel-assessment-card",
        @SerialName("icon") val icon: String,
        @SerialName("group") val group: String? = null,
        @SerialName("title") val title: String,
        @SerialName("body") val body: String? = null,
        @SerialName("cta") val cta: CallToActionApiResp,
        @SerialName("completed") val completed: Boolean? = false

) : DashboardV3Text
