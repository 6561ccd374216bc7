/*
 * Defines a closed set of video-session telemetry events, each a data class that pairs a fixed
 * event-name string with its own payload fields. Every event goes to the DATADOG processor at INFO
 * priority unless a subclass overrides one of these. Most subclasses take a nullable, mutable
 * ZoomBaseEventData as default_properties, so shared session context can be attached or replaced
 * after the event is built. A few carry only their own fields and leave that context null.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * Being sealed, a `when` over ZoomVideoEvent is exhaustive. No subclass overrides processors. Only
 * OnError and SdkInitError override priorityLevel.
 */
sealed class ZoomVideoEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    open var default_properties: ZoomBaseEventData? = null,
): TelemetryEvent {

    /**
     * The matching failure path is SdkInitError, which carries the same result_code at ERROR
     * priority.
     */
    data class SdkInitSuccess(
        val result_code: Int,
        override var default_properties: ZoomBaseEventData?
    ): ZoomVideoEvent("zoom_video_sdk_init", default_properties = default_properties)

    data class UserJoin(
        val users: List<String>,
        override var default_properties: ZoomBaseEventData?
    ): ZoomVideoEvent("zoom_video_user_join", default_properties = default_properties)

    data class UserLeave(
        val users: List<String>,
        override var default_properties: ZoomBaseEventData?
    ): ZoomVideoEvent("zoom_video_user_leave", default_properties = default_properties)

    /**
     * error_code comes after a defaulted parameter. Callers that keep the ERROR default must
     * therefore pass error_code by name, for example OnError(props, error_code = 5).
     */
    data class OnError(
        override var default_properties: ZoomBaseEventData?,
        override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.ERROR,
        val error_code: Int
    ): ZoomVideoEvent("zoom_video_error", default_properties = default_properties)

    /**
     * The emitted name is the string argument, not the class name. Renaming the class leaves the
     * reported event unchanged.
     */
    data class SessionJoin(
        override var default_properties: ZoomBaseEventData?
    ): ZoomVideoEvent("zoom_video_session_init", default_properties = default_properties)

    data class SessionConnecting(
        override var default_properties: ZoomBaseEventData?
    ): ZoomVideoEvent("zoom_video_session_connecting", default_properties = default_properties)

    data class PulseCheck(
        override var default_properties: ZoomBaseEventData?
    ): ZoomVideoEvent("zoom_video_pulse_check", default_properties = default_properties)

    data class SessionConnected(
        override var default_properties: ZoomBaseEventData?
    ): ZoomVideoEvent("zoom_video_session_connected", default_properties = default_properties)

    /**
     * The status list is carried as given, so an empty list still produces an event.
     */
    data class VideoStatus(
        val status: List<ZoomStatusData>,
        override var default_properties: ZoomBaseEventData?
    ): ZoomVideoEvent("zoom_video_status_changed", default_properties = default_properties)

    /**
     * Because default_properties is a constructor property, data-class equality compares it along
     * with was_session_joined.
     */
    data class LeaveSession(
        override var default_properties: ZoomBaseEventData?,
        val was_session_joined: Boolean
    ): ZoomVideoEvent("zoom_video_leave_session", default_properties = default_properties)

    data class AudioStatus(
        val status: List<ZoomStatusData>,
        override var default_properties: ZoomBaseEventData?
    ): ZoomVideoEvent("zoom_video_audio_status_change", default_properties = default_properties)

    data class VideoNetworkStatus(
        override var default_properties: ZoomBaseEventData?
    ): ZoomVideoEvent("zoom_video_network_status_change", default_properties = default_properties)

    /**
     * No default_properties is passed here, so it stays null. This event carries only type and
     * result.
     */
    data class CanvasSubscribe(
        val type: String,
        val result: Int
    ): ZoomVideoEvent("zoom_canvas_subscribe")

    data class CanvasUnsubscribe(
        val type: String,
        val result: Int
    ): ZoomVideoEvent("zoom_canvas_unsubscribe")

    data class SdkInitError(
        val result_code: Int,
        override var default_properties: ZoomBaseEventData?,
        override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.ERROR
    ): ZoomVideoEvent("zoom_video_sdk_init_error", default_properties = default_properties)

    data class VideoCanvasSubscribeFail(
        override var default_properties: ZoomBaseEventData?,
        val fail_reason: String
    ): ZoomVideoEvent("zoom_video_canvas_subscribe_fail", default_properties = default_properties)

    data class VideoPlatformSwitch(
        override var default_properties: ZoomBaseEventData?
    ): ZoomVideoEvent("zoom_video_platform_switch", default_properties = default_properties)

    data class VideoInitializationTime(
        override var default_properties: ZoomBaseEventData?,
        val duration: Long
    ): ZoomVideoEvent("zoom_video_startup_time", default_properties = default_properties)

    /**
     * Like the canvas events, this one carries no shared context. duration is stored as given, and
     * no unit is set here.
     */
    data class InitialHeartbeatTime(
        val duration: Long,
        val platform_capability: List<String>,
        val launch_config: String,
    ): ZoomVideoEvent("zoom_video_waiting_room_time")

    /**
     * title is nullable but has no default, so callers must pass it, even as null. body,
     * has_action and action_title may be omitted.
     */
    data class VideoOverlayEvent(
        val title: String?,
        val body: String? = null,
        val is_showing: Boolean,
        val has_action: Boolean = false,
        val action_title: String? = null
    ): ZoomVideoEvent("zoom_video_overlay")

}
