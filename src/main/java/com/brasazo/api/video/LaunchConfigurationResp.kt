/*
 * Maps the serial names session_id, token and video_platform onto three strings: session id, token
 * and video platform.
 */
package com.brasazo.api.video

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LaunchConfigurationResp(
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("token")
    val token: String,
    @SerialName("video_platform")
    val videoPlatform: String,
)
