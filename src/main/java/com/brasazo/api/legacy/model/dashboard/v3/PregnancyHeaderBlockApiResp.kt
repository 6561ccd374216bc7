/*
 * Serializable dashboard item for a pregnancy header card, holding an image, title, month and week
 * counts, body text and an optional call to action.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import du.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The field keyed "type" defaults to "pregnancy-header", the same string as the class serial name;
 * only image, title, months, weeks and body lack defaults.
 */
@Serializable
@SerialName("pregnancy-header")
data class PregnancyHeaderBlockApiResp(
    @SerialName("type") override val serialName: String = "pregnancy-header",
    val id: Long? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val image: String?,
    val title: String,
    val months: Int,
    val weeks: Int,
    val body: String,
    val cta: CallToActionApiResp? = null
) : DashboardItem
