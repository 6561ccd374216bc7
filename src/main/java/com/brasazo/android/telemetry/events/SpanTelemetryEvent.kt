/*
 * Describes a timed span for a component within a domain, sent by default only to the DATADOG
 * processor at INFO priority.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * No time unit is fixed for duration here, so every producer of this event must use the same one.
 */
data class SpanTelemetryEvent(
    override val eventName: String = "span_telemetry",
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val component: String,
    val domain: String,
    val duration: Long
) : TelemetryEvent
