/*
 * Defines the telemetry events for the booking flow as a closed hierarchy. Every event goes to the
 * SNOWPLOW processor at INFO priority by default. Each nested sealed class fixes the eventName and
 * feature for its group. Each leaf object or data class supplies only event_type and, where
 * needed, a target.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * None of the subclasses pass processors or priorityLevel, so these defaults apply to every event.
 */
sealed class GetCareEvent(
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
) : TelemetryEvent {
    /**
     * [GetCareEvent]s sent from the provider search results.
     */
    sealed class ProviderResultsEvent(
        override val eventName: String = "provider_search_results",
        val event_type: String,
        val target: String,
        val feature: String = "booking_flow",
    ) : GetCareEvent() {
        object StartMessagingTapped : ProviderResultsEvent(event_type = "click", target = "start_messaging")

        object ProviderCardTapped : ProviderResultsEvent(event_type = "click", target = "provider_card")

        object Attributes {
            const val TYPE = "type"
        }
    }

    sealed class PreAppointmentNoteEvent(
        override val eventName: String = "pre_appointment_note",
        val event_type: String,
        val target: String? = null,
        val feature: String = "booking_flow",
    ) : GetCareEvent() {
        /**
         * preSelectedNeed stays on this data class and is not passed up; target is left null.
         */
        data class PreAppointmentNoteLoad(val preSelectedNeed: String) :
            PreAppointmentNoteEvent(event_type = "page_load")

        /**
         * Reports the event_type "type" with no target, so nothing about the text itself is sent.
         */
        object TextEntered : PreAppointmentNoteEvent(event_type = "type")

        object SaveNote : PreAppointmentNoteEvent(event_type = "click", target = "save_note")

        data class NeedSelected(val need: String) :
            PreAppointmentNoteEvent(event_type = "click", target = "need_dropdown")

        /**
         * Key names only; no event in this file reads them.
         */
        object Attributes {
            const val SELECTION = "selection"
            const val SELECTED_OPTION = "selected_option"
        }
    }
}
