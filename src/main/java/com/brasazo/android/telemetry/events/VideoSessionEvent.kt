/*
 * Models video-appointment telemetry as a closed set of event objects, each fixing an event name
 * and an event_type while carrying optional appointment data. The shared base copies that data
 * into its own nullable id and vertical fields. By default it sends every event to the Snowplow
 * processor at INFO priority and tags it with the "appointments" feature.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * The id and vertical defaults read the eventData argument at construction, so a null eventData
 * leaves all four fields null instead of failing.
 */
public sealed class VideoSessionEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    public open val eventData: VideoSessionEventData?,
    public val appointment_api_id: Long? = eventData?.appointment_api_id,
    public val member_id: Long? = eventData?.member_id,
    public val practitioner_id: Long? = eventData?.practitioner_id,
    public val practitioner_vertical: String? = eventData?.practitioner_vertical,
    public val event_type: String?,
    public val feature: String? = "appointments"
) : TelemetryEvent {

    public data class AppointmentWaiting(
        override val eventData: VideoSessionEventData?
    ) : VideoSessionEvent(
        "appointment_waiting",
        eventData = eventData,
        event_type = "load"
    )

    public data class ProviderDisconnected(
        override val eventData: VideoSessionEventData?
    ) : VideoSessionEvent(
        "provider_disconnect",
        eventData = eventData,
        event_type = "load"
    )

    /**
     * Shares the "provider_disconnect" name with ProviderDisconnected; the "click" event_type and
     * the target value set it apart.
     */
    public data class MessageProvider(
        val target: String = "message_now",
        override val eventData: VideoSessionEventData?
    ) : VideoSessionEvent(
        "provider_disconnect",
        eventData = eventData,
        event_type = "click"
    )

    /**
     * Has the same name and event_type as MessageProvider, so only its target tells the two apart.
     */
    public data class BookAppointment(
        val target: String = "book_appointment",
        override val eventData: VideoSessionEventData?
    ) : VideoSessionEvent(
        "provider_disconnect",
        eventData = eventData,
        event_type = "click"
    )

    public data class SessionConnected(
        override val eventData: VideoSessionEventData?
    ) : VideoSessionEvent(
        "appointment_session",
        eventData = eventData,
        event_type = "page_load"
    )

    /**
     * Reuses the "appointment_session" name of SessionConnected and SessionHeartbeat, and differs
     * from them by the "click" event_type and the hang_up target.
     */
    public data class SessionHangUp(
        override val eventData: VideoSessionEventData?,
        val target: String = "hang_up"
    ) : VideoSessionEvent(
        "appointment_session",
        eventData = eventData,
        event_type = "click"
    )

    public data class SessionHeartbeat(
        override val eventData: VideoSessionEventData?
    ) : VideoSessionEvent(
        "appointment_session",
        eventData = eventData,
        event_type = "heartbeat"
    )
}
