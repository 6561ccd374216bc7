/*
 * Decodes a track renewal result; all fields are required, and the end date stays a plain string.
 */
package com.brasazo.api.legacy.model.transitions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RenewTrackApiResp(
    @SerialName("track_id") val trackId: Int,
    val success: Boolean,
    @SerialName("scheduled_end_date") val scheduledEndDate: String,
)
