/*
 * Declares the event for requesting an in-app review, which goes to the SNOWPLOW processor at INFO
 * priority under the feature "device_info".
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class InAppReviewEvents(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val event_type: String,
    val feature: String = "device_info",
) : TelemetryEvent {
    /**
     * As a singleton object, every request carries the same eventName and event_type "load".
     */
    object RequestInAppReview : InAppReviewEvents(
        eventName = "app_rating_prompt",
        event_type = "load",
    )
}
