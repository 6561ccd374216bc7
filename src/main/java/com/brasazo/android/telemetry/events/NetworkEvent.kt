/*
 * Declares three data-free network event objects, all sent to Datadog at INFO through the base
 * defaults, plus a holder of attribute name strings.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * Events related to network operations.
 */
sealed class NetworkEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(
        MavenTelemetryProcessorType.DATADOG
    ),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
) : TelemetryEvent {
    /**
     * Each is a singleton with no properties, so separate occurrences are the same instance.
     */
    object NetworkRequestSuccess : NetworkEvent(eventName = "network_request_success")

    object NetworkRequestFailure : NetworkEvent(eventName = "network_request_failure")

    object NetworkRequest : NetworkEvent(eventName = "network_request")

    /**
     * ERROR's value is error_message, matching the field name in the MessagesEvent failure
     * classes.
     */
    object Attributes {
        const val STATUS_CODE = "status_code"
        const val ERROR = "error_message"
        const val HOST = "host"
        const val PATH = "path"
        const val METHOD = "method"
        const val DURATION = "duration"
    }
}
