/*
 * Feature flag evaluation telemetry events as a sealed family: subclasses set only a fixed event
 * name, so they take a processor list holding only DATADOG and INFO priority.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class FlagEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO
) : TelemetryEvent {

    /**
     * exceptionName is nullable, so a failure can be reported without an exception, while flagName
     * and reason are required.
     */
    data class FlagEvaluationFailure(
        val exceptionName: String?,
        val flagName: String,
        val reason: String
    ) : FlagEvent(eventName = "android_flag_evaluation_failure")

    data class FlagEvaluationRecovery(
        val flagName: String,
        val evaluationType: String
    ) : FlagEvent(eventName = "android_flag_evaluation_recovery")
}
