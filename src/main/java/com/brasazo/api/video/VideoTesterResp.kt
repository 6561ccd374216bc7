/*
 * Decodes a required token and session id from JSON; neither field has a default.
 */
package com.brasazo.api.video

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VideoTesterResp(
    @SerialName("token")
    val token: String,
    @SerialName("session_id")
    val sessionId: String,
)
