/*
 * Models a dashboard card for a scheduled live event, decoded with kotlinx.serialization; JSON
 * keys such as "uuid" and "scheduled_start" map onto the renamed properties.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only type and group may be absent from the JSON, because they have defaults; any other missing
 * key makes decoding fail.
 */
@Serializable
data class LiveEventV2CardApiResp(
    val type: String? = "maven-resource-card",
    @SerialName("uuid")
    val cardId: String,
    val slug: String,
    val group: String? = null,
    val title: String,
    val category: String,
    val cta: CallToActionApiResp,
    @SerialName("scheduled_start")
    val scheduledStart: ApiDateTime,
    @SerialName("host_image_url")
    val hostImage: String,
    @SerialName("host_name")
    val hostName: String,
)
