/*
 * Defines the closed set of telemetry events for the learn area, each fixing an event name, the
 * processors it is routed to and a priority level through the sealed base constructor. Most events
 * keep the defaults of Datadog and INFO, while the click and page-load events share one event name
 * and go to Snowplow instead.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class LearnEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO
) : TelemetryEvent {
    object ClassSignupSuccess : LearnEvent("library_class_signup_success")

    /**
     * This is the only event raised to ERROR priority; every other event stays at INFO.
     */
    data class ClassSignupFailure(val error_description: String) : LearnEvent(
        eventName = "library_class_signup_failure",
        priorityLevel = TelemetryEvent.PriorityLevel.ERROR
    )

    data class VirtualEventsLoad(val duration: Long) : LearnEvent("library_events_load")

    /**
     * Unlike ClassSignupFailure, this failure and OnDemandClassesFailure keep the default INFO
     * priority.
     */
    data class VirtualEventsFailure(val error_description: String) :
        LearnEvent("library_virtual_events_failure")

    data class OnDemandClassesLoad(val duration: Long) : LearnEvent("library_ondemand_classes_load")

    data class OnDemandClassesFailure(val error_description: String) :
        LearnEvent("library_ondemand_classes_failure")

    data class SearchResultsLoad(val duration: Long) : LearnEvent("library_search_load")

    /**
     * Shares the "learn" event name with the two events below, so each is told apart by its
     * fields, such as event_type and target.
     */
    data class ResourceClick(
        val type: String,
        val resource_slug: String,
        val event_type: String = "click",
        val feature: String = "content",
        val target: String = "resource"
    ) : LearnEvent(
        eventName = LEARN_ANALYTICS_EVENT_NAME,
        processors = listOf(MavenTelemetryProcessorType.SNOWPLOW),
        priorityLevel = TelemetryEvent.PriorityLevel.INFO
    )

    data class LearnAllCoursesTap(
        val event_type: String = "click",
        val tab: String = "classes",
        val feature: String = "content",
        val target: String = "view_all_courses"
    ) : LearnEvent(
        eventName = LEARN_ANALYTICS_EVENT_NAME,
        processors = listOf(MavenTelemetryProcessorType.SNOWPLOW),
        priorityLevel = TelemetryEvent.PriorityLevel.INFO
    )

    /**
     * Priority is omitted here, so it falls back to the INFO default.
     */
    data class LearnPageLoad(
        val tab: String,
        val featured_resource_id: Long? = null,
        val event_type: String = "page_load",
    ) : LearnEvent(
        eventName = LEARN_ANALYTICS_EVENT_NAME,
        processors = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    )

    companion object {
        // Private, so only the events nested in this class can use it.
        private const val LEARN_ANALYTICS_EVENT_NAME = "learn"
    }
}
