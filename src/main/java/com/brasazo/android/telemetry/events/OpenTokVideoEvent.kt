/*
 * Defines the fixed set of video-call telemetry events as singleton objects of one sealed type,
 * plus a table of attribute key strings. Every object here passes only its event name, so each
 * takes the constructor defaults: the Datadog processor at INFO priority. The Attributes table
 * holds the keys for attaching details about sessions, connections, streams, errors, appointments
 * and stats. The event objects themselves carry no payload.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * Because the class is sealed, every subtype is known at compile time, so a when over
 * OpenTokVideoEvent can be exhaustive. Adding an object can break when expressions that list every
 * case without an else. An object that needs another processor or priority can override just that
 * argument.
 */
sealed class OpenTokVideoEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
) : TelemetryEvent {

    /**
     * Publisher
     */
    object PublisherStreamCreated       : OpenTokVideoEvent(eventName = "publisher_stream_created")
    object PublisherStreamDestroyed     : OpenTokVideoEvent(eventName = "publisher_stream_destroyed")
    object PublisherError               : OpenTokVideoEvent(eventName = "publisher_error")

    /**
     * Session
     */
    object SessionConnected             : OpenTokVideoEvent(eventName = "session_connected")
    object SessionDisconnected          : OpenTokVideoEvent(eventName = "session_disconnected")
    object SessionReconnecting          : OpenTokVideoEvent(eventName = "session_reconnecting")
    object SessionReconnected           : OpenTokVideoEvent(eventName = "session_reconnected")
    object SessionConnectionCreated     : OpenTokVideoEvent(eventName = "session_connection_created")
    object SessionConnectionDestroyed   : OpenTokVideoEvent(eventName = "session_connection_destroyed")
    object SessionError                 : OpenTokVideoEvent(eventName = "session_error")

    /**
     * Subscriber
     */
    object SubscriberConnected          : OpenTokVideoEvent(eventName = "subscriber_connected")
    object SubscriberDisconnected       : OpenTokVideoEvent(eventName = "subscriber_disconnected")
    object SubscriberError              : OpenTokVideoEvent(eventName = "subscriber_error")
    object SubscriberVideoDisableWarning        : OpenTokVideoEvent(eventName = "subscriber_video_disable_warning")
    object SubscriberVideoDisableWarningLifted  : OpenTokVideoEvent(eventName = "subscriber_video_disable_warning_lifted")
    object SubscriberVideoEnabled       : OpenTokVideoEvent(eventName = "subscriber_video_enabled")
    object SubscriberVideoDisabled      : OpenTokVideoEvent(eventName = "subscriber_video_disabled")

    /**
     * Video Rejoin Flow
     */
    object SessionRejoinConnected       : OpenTokVideoEvent(eventName = "video_session_rejoin_connected")

    /**
     * These keys are const vals, so the compiler inlines each string where it is used. Changing a
     * value changes the key that is emitted once callers recompile. Nothing here checks that two
     * constants stay distinct.
     */
    object Attributes {
        const val DOMAIN                    = "domain"
        const val SESSION_ID                = "sessionId"
        const val CONNECTION_ID             = "connectionId"
        const val TITLE                     = "title"

        // Connection properties
        const val CONNECTION_INFO           = "connection"
        // This key sits under connection properties beside CONNECTION_INFO, but only the comment
        // groups them, since every key is a flat string.
        const val CREATION_TIME             = "creationTime"
        const val CONNECTION_DATA           = "data"

        // Stream properties
        const val STREAM_HAS_AUDIO          = "hasAudio"
        const val STREAM_HAS_VIDEO          = "hasVideo"
        const val STREAM_ID                 = "streamId"
        const val STREAM_INFO               = "stream"
        const val STREAM_NAME               = "name"
        const val STREAM_SOURCE             = "streamSource"
        const val STREAM_VIDEO_HEIGHT       = "height"
        const val STREAM_VIDEO_INFO         = "videoDimensions"
        const val STREAM_VIDEO_TYPE         = "videoType"
        const val STREAM_VIDEO_WIDTH        = "width"

        // Error properties
        const val ERROR_CODE                = "code"
        const val ERROR_INFO                = "opentokError"
        const val ERROR_MESSAGE             = "message"
        // Its value differs from ERROR_CODE, so both can be set side by side without one
        // overwriting the other in a map keyed by string.
        const val VIDEO_ERROR_CODE          = "errorCode"
        const val REASON_MESSAGE            = "reason"

        // Appointment properties
        const val APPOINTMENT_API_ID        = "appointmentApiId"
        const val VIEW_STATE                = "viewState"

        // Stats properties
        const val STATS_INFO                = "stats"
        const val STATS_AUDIO_INFO          = "audio"
        const val STATS_VIDEO_INFO          = "video"
        const val STATS_BYTES_SENT          = "bytesSent"
        const val STATS_BYTES_RECEIVED      = "bytesReceived"
        const val STATS_PACKETS_SENT        = "packetsSent"
        const val STATS_PACKETS_RECEIVED    = "packetsReceived"
        const val STATS_PACKETS_LOST        = "packetsLost"
    }
}
