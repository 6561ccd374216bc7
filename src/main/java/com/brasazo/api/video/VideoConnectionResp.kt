package com.brasazo.api.video

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Values returned from a connection request to the video service.
 */
@Serializable
data class VideoConnectionResp(
    @SerialName("heartbeat")
    val heartbeatResp: HeartbeatResp,

    @SerialName("launch_configuration")
    val launchConfigurationResp: LaunchConfigurationResp?
)
