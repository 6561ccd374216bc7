/*
 * Describes a pregnancy header dashboard block: an image, title, month and week counts, body text
 * and an optional call to action.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Image, title, months, weeks and body have no defaults, so decoding fails when any of them is
 * absent; the other fields fall back to null or "pregnancy-header".
 */
@Serializable
@SerialName("pregnancy-header")
data class PregnancyHeaderBlockApiResp(
    @SerialName("type") override val serialName: String = "pregnancy-header",
    val id: Long? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val image: String,
    val title: String,
    val months: Int,
    val weeks: Int,
    val body: String,
    val cta: CallToActionApiResp? = null
) : DashboardV3Marker
