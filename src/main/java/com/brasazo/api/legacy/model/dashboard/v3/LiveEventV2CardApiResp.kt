/*
 * Models a dashboard live-event card decoded with kotlinx serialization, renaming snake_case JSON
 * keys to property names.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import time.Timestamp
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Only type and group have defaults, so only they may be absent; host_image_url may be null but
 * its key is required.
 */
@Serializable
data class LiveEventV2CardApiResp(
    val type: String? = "maven-resource-card",
    @SerialName("uuid") val cardId: String,
    val slug: String,
    val group: String? = null,
    val title: String,
    val category: String,
    val cta: CallToActionApiResp,
    @SerialName("scheduled_start") val scheduledStart: Timestamp,
    @SerialName("host_image_url") val hostImage: String?,
    @SerialName("host_name") val hostName: String,
)
