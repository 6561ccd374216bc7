package com.brasazo.android.telemetry

import com.brasazo.android.telemetry.events.BootstrapTelemetryEvent
import com.brasazo.android.telemetry.repo.StartTimeRepository
import com.brasazo.android.telemetry.trace.InstantProvider
import java.time.Duration

/**
 * Reports the app launch: the time from the launch instant kept in [StartTimeRepository] to the
 * first screen shown, once per process.
 */
class BootstrapTelemetry(
    private val telemetryService: TelemetryService,
    private val startTimeRepository: StartTimeRepository,
    private val instantProvider: InstantProvider
) {
    fun reportScreenLoaded() {
        if (startTimeRepository.appLaunchTraceComplete) return
        startTimeRepository.appLaunchTraceComplete = true
        val duration = Duration.between(startTimeRepository.appLaunchTime, instantProvider.now())
        telemetryService.processEvent(
            BootstrapTelemetryEvent.AppLaunch,
            mapOf(BootstrapTelemetryEvent.Attributes.DURATION to duration.toMillis())
        )
    }
}
