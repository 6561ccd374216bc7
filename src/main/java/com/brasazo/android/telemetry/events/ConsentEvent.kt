/*
 * Models consent-module telemetry sent to SNOWPLOW at INFO under event name "dashboard": a load
 * event plus click responses, where Response subclasses share event_type "click" and differ only
 * in selected_option.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class ConsentEvent(
    override val eventName: String = "dashboard",
    override val processors: List<TelemetryProcessorType> = listOf(
        MavenTelemetryProcessorType.SNOWPLOW
    ),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val feature: String = "agreements",
    val type: String = "consent_module",
    val event_type: String
) : TelemetryEvent {

    data class ConsentLoad(val title: String) : ConsentEvent(event_type = "load")

    /**
     * Nesting Response lets handlers match agreed and declined together while each case still
     * carries its own title.
     */
    sealed class Response(
        val selected_option: String
    ) : ConsentEvent(
        event_type = "click"
    ) {

        data class Agreed(val title: String) : Response("agreed")
        data class Declined(val title: String) : Response("declined")
    }
}
