/*
 * Builds bottom-navigation telemetry: the sealed base fixes event name and feature "global_nav",
 * the SNOWPLOW processor and INFO priority, so each subclass supplies only event_type and target.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class BottomNavEvent(
    override val eventName: String = "global_nav",
    override val processors: List<TelemetryProcessorType> = listOf(
        MavenTelemetryProcessorType.SNOWPLOW
    ),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val feature: String = "global_nav",
    val event_type: String,
    val target: String
) : TelemetryEvent {

    /**
     * The clicked item string becomes target, so one event name covers every tab.
     */
    data class BottomNavItemClicked(val bottomNavItem: String) : BottomNavEvent(
        event_type = "click",
        target = bottomNavItem
    )
}
