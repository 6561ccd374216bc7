/*
 * Declares dashboard events as singletons that differ only by name and all go to DATADOG at INFO
 * priority. Attributes holds shared key strings that this code does not attach to the events
 * itself.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class DashboardEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
): TelemetryEvent {
    object Attributes {
        const val TRACK_ID = "track_id"
        const val DURATION = "duration"
        const val HTTP_STATUS = "http_status"
        const val ERROR_DESCRIPTION = "error_description"
        const val IS_ENTERPRISE = "is_enterprise"
    }

    /**
     * As an object it has no fields, so it carries no per-occurrence values itself.
     */
    object DashboardLoad : DashboardEvent("dashboard_load")

    object DashboardError : DashboardEvent("dashboard_error")
}
