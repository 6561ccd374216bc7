/*
 * Models the postpartum header block of a v3 dashboard, decoded by kotlinx.serialization under the
 * name postpartum-header.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Image, months, title and body have no defaults, so decoding fails if any is missing.
 */
@Serializable
@SerialName("postpartum-header")
data class PostpartumHeaderBlockApiResp(
    @SerialName("type") override val serialName: String = "postpartum-header",
    val id: Long? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val image: String,
    val months: Int,
    val title: String,
    val body: String,
) : DashboardV3Marker
