/*
 * Defines the assessment telemetry events. Each one fixes its event name and an event_type of load
 * or click, and click events also set a target. All of them share the SNOWPLOW processor, INFO
 * priority and the assessments feature from the sealed base.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryEvent.PriorityLevel
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * No subclass passes processors, priorityLevel or feature, so those always keep these defaults,
 * and load events leave target null.
 */
sealed class AssessmentEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: PriorityLevel = PriorityLevel.INFO,
    val feature: String = "assessments",
    val event_type: String,
    val target: String? = null,
) : TelemetryEvent {

    class AssessmentWelcomeLoad(val questionnaire_id: String) : AssessmentEvent(eventName = "assessment_welcome", event_type = "load")

    class AssessmentFinishLoad(val questionnaire_id: String) : AssessmentEvent(eventName = "assessment_finish", event_type = "load")

    class AssessmentFinishDoneClick(val questionnaire_id: String) : AssessmentEvent(
        eventName = "assessment_finish",
        event_type = "click",
        target = "done"
    )

    /**
     * Uses the same eventName and target as other finish clicks, and resource_slug is its only
     * field beyond questionnaire_id.
     */
    class AssessmentFinishResourceClick(val questionnaire_id: String, val resource_slug: String) : AssessmentEvent(
        eventName = "assessment_finish",
        event_type = "click",
        target = "resource"
    )
}
