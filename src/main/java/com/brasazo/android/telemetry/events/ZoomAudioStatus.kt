/*
 * Records whether audio is muted and which audio type is in use.
 */
package com.brasazo.android.telemetry.events

public data class ZoomAudioStatus(
    val is_muted: Boolean,
    val audio_type: String
)
