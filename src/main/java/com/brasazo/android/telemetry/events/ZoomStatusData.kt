/*
 * Holds a user's host and manager flags, audio, network status and volume.
 */
package com.brasazo.android.telemetry.events

data class ZoomStatusData(
    val is_host: Boolean,
    val is_manager: Boolean,
    val audio_status: ZoomAudioStatus,
    val network_status: String,
    val user_volume: Int,
)
