/*
 * Defines the closed set of course telemetry events, each supplying a name, processor list and
 * priority to TelemetryEvent. Telemetry events each have their own name and default to the DATADOG
 * processor. ProductEvent events default to SNOWPLOW and share the name "content_course" unless
 * they override it, so their event_type tells them apart. Every event gets INFO priority and
 * feature "content" from the root constructor defaults.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class CourseEvent(
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val feature: String = "content"
) : TelemetryEvent {

    /**
     * Subclasses pass only a name, so each one goes to DATADOG alone.
     */
    sealed class Telemetry(
        override val eventName: String,
        override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    ) : CourseEvent() {
        data class AllCoursesLoad(val duration: Long) : Telemetry("all_courses_load")

        /**
         * Shares its simple name with ProductEvent.CourseLoad, so references need the outer class
         * qualifier.
         */
        data class CourseLoad(val slug: String, val duration: Long) : Telemetry("course_load")

        data class AllCoursesError(val error: String) : Telemetry("all_courses_error")

        data class CourseError(val slug: String, val error: String) : Telemetry("course_load_error")
    }

    sealed class ProductEvent(
        val event_type: String,
        override val eventName: String = "content_course",
        override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    ) : CourseEvent() {

        data class CourseLoad(
            val resource_slug: String,
            val status: String
        ) : ProductEvent("page_load")

        data class CourseCtaClick(
            val resource_slug: String,
            val target_resource_slug: String? = null,
            val target: String,
            val type: String? = null,
            val status: String,
            val cta: String? = null
        ) : ProductEvent("click")

        data class CompletionDialogLoad(val target: String = "complete_modal") : ProductEvent("load")

        /**
         * Overriding eventName replaces the "content_course" default, so this reports as
         * "all_content_courses" with event_type "page_load".
         */
        data class AllCoursesLoad(
            override val eventName: String = "all_content_courses"
        ) : ProductEvent("page_load")

        /**
         * Because eventName comes first with a default, callers must use named arguments to keep
         * it while setting the required fields.
         */
        data class AllCoursesCtaClick(
            override val eventName: String = "all_content_courses",
            val resource_slug: String,
            val status: String,
            val target: String = "resource"
        ) : ProductEvent("click")
    }
}
