/*
 * Describes a telemetry event by name and priority and lists the processor types that may handle
 * it.
 */
package com.brasazo.android.telemetry

interface TelemetryEvent {

    enum class PriorityLevel {
        VERBOSE, DEBUG, INFO, WARNING, ERROR, FATAL
    }

    val priorityLevel: PriorityLevel
    val eventName: String
    val processors: List<TelemetryProcessorType>
}
