/*
 * Decodes a response whose single required JSON field, channel_id, becomes channelId.
 */
package com.brasazo.api.legacy.model.booking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PractitionerAvailabilityRequestApiResp(
    @SerialName("channel_id")
    val channelId: Long
)
