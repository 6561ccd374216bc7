/*
 * Carries a heartbeat reply: a path string and a period in milliseconds, under serial names
 * heartbeat_path and period_millis.
 */
package com.brasazo.api.video

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HeartbeatResp(
    @SerialName("heartbeat_path")
    val heartbeatPath: String,
    @SerialName("period_millis")
    val periodMillis: Int,
)
