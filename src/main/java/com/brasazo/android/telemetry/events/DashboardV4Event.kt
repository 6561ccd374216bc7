/*
 * Dashboard telemetry events as a sealed family: each subclass passes only a fixed event name, so
 * both inherit a processor list holding only DATADOG and INFO priority.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class DashboardV4Event(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO
) : TelemetryEvent {

    /**
     * The duration is a Long with no unit stated here, and dashboardType is free text that nothing
     * here checks.
     */
    data class DashboardV4Load(
        val dashboardType: String,
        val duration: Long
    ) : DashboardV4Event("dashboard_v4_load")

    data class DashboardV4Error(
        val dashboardType: String,
        val errorDescription: String
    ) : DashboardV4Event("dashboard_v4_error")
}
