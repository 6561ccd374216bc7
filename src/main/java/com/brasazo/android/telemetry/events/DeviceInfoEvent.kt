/*
 * Device information telemetry events: both subclasses share the event name and feature
 * "device_info" and the event_type "load", and differ only in their type string, payload field and
 * processors.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class DeviceInfoEvent(
    override val eventName: String = "device_info",
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val feature: String = "device_info",
    val event_type: String,
    val type: String
) : TelemetryEvent {

    /**
     * Keeps the base default, so this event lists SNOWPLOW as its only processor.
     */
    data class PushNotificationAuthorization(
        val status: Boolean
    ) : DeviceInfoEvent(
        event_type = "load",
        type = "push_authorization"
    )

    /**
     * Overrides processors to list both SNOWPLOW and DATADOG, and uses named arguments because the
     * base parameters with defaults come before event_type.
     */
    data class DeviceLocale(
        val value: String
    ) : DeviceInfoEvent(
        processors = listOf(MavenTelemetryProcessorType.SNOWPLOW, MavenTelemetryProcessorType.DATADOG),
        event_type = "load",
        type = "device_locale"
    )
}
