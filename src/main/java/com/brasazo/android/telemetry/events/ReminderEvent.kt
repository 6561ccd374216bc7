/*
 * Defines reminder telemetry events, which by default go to the Snowplow processor at INFO
 * priority. The one event here carries the appointment's API id.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class ReminderEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
) : TelemetryEvent {

    /**
     * Equality and hashing use only appointmentApiId, the sole primary-constructor property.
     */
    data class ReportReminderTap(
        val appointmentApiId : Long,
    ): ReminderEvent(eventName = "and_videoAppt_banner_launch_cta")
}
