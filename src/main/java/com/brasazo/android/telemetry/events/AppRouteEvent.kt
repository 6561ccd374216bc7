/*
 * Defines the closed set of app-routing telemetry events. Each one is a singleton that sets only
 * its event name and takes the DATADOG processor list and INFO priority from the sealed base.
 * Attributes holds the string keys for data attached to these events.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * Because the class is sealed, every routing event is one of the five objects below, so a when
 * over AppRouteEvent can be exhaustive without an else branch.
 */
sealed class AppRouteEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO
) : TelemetryEvent {
    object AppRouteDispatchSuccess : AppRouteEvent("app_route_dispatch_success")
    object AppRouteLaunchBrowser : AppRouteEvent("app_route_launch_browser")
    object AppRouteDispatchFailure : AppRouteEvent("app_route_dispatch_failure")
    object AppRouteMapSuccess : AppRouteEvent("app_route_map_success")
    object AppRouteMapFailure : AppRouteEvent("app_route_map_failure")

    object Attributes {
        const val URL = "url"
        const val DEEPLINK = "deeplink"
        const val CAMPAIGN_ID = "mc_id"
        const val BRAZE_ID = "esp_id"
        const val SOURCE = "source"
        const val APP_ROUTE = "appRoute"
        const val SCREEN_NAME = "screen"
        const val AUTHENTICATED = "authenticated"
    }
}
