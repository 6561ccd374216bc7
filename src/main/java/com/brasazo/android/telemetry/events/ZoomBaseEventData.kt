/*
 * Holds the shared fields of a Zoom session event, nesting one ZoomStatusData for the user.
 */
package com.brasazo.android.telemetry.events

data class ZoomBaseEventData(
    val self_zoom_user_id: String,
    val sdk_version: String,
    val user_type: String = "member",
    val appointment_id: String,
    val platform: String = "zoom",
    val zoom_video_sdk_user: ZoomStatusData,
    val zoom_session_id: String,
)
