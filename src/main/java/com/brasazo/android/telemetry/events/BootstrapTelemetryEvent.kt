/*
 * Declares app startup telemetry events as singletons under a sealed base. The base sends each
 * event to DATADOG at INFO priority. Attributes names keys for duration, errors, reasons and
 * version numbers, which the events do not fill in themselves.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryEvent.PriorityLevel
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class BootstrapTelemetryEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: PriorityLevel = PriorityLevel.INFO,
) : TelemetryEvent {

    object Attributes {
        const val DURATION = "duration"
        const val ERROR = "error_message"
        const val REASONS = "reasons"
        const val APP_VERSION = "app_version"
        const val MIN_VERSION = "min_version"
    }

    object AppLaunch : BootstrapTelemetryEvent("app_launch")

    // Checks
    object DeviceIntegrityCheckFailure : BootstrapTelemetryEvent("device_integrity_check_failure")

    object AppVersionCheckFailure : BootstrapTelemetryEvent("app_version_check_failure")

    /**
     * Unlike the auth failures, this event and the check failures keep the default INFO priority.
     */
    object BootstrapFailure : BootstrapTelemetryEvent("bootstrap_failure")
}
