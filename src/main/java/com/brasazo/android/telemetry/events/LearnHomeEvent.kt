/*
 * Models telemetry events for the learn area as a sealed hierarchy that implements TelemetryEvent.
 * The base class supplies INFO priority and the feature "content". ProductEvent adds the event
 * name "learn", the SNOWPLOW processor and an event_type that each subclass passes to its
 * constructor.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class LearnHomeEvent(
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val feature: String = "content"
) : TelemetryEvent {

    /**
     * Every shown subclass keeps the default eventName and processors. So all of them report as
     * "learn" to SNOWPLOW alone and differ only in event_type and payload.
     */
    sealed class ProductEvent(
        val event_type: String,
        override val eventName: String = "learn",
        override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW)
    ) : LearnHomeEvent() {

        /**
         * Only card_type is required. For example, CardLoad("article", 2) has event_type "load",
         * target "learn_card" and a null title.
         */
        data class CardLoad(
            val card_type: String,
            val card_position: Int? = null,
            val title: String? = null,
            val target: String = "learn_card"
        ): ProductEvent("load")

        /**
         * Every field is optional, so a click can be logged with no card details at all. Payload
         * fields the caller leaves out stay null.
         */
        data class CardClick(
            val card_type: String? = null,
            val card_position: Int? = null,
            val title: String? = null,
            val resource_url: String? = null,
            val resource_slug: String? = null,
            val target_resource_slug: String? = null,
            val cta: String? = null,
            val carousel_position: Int? = null,
            val position: Int? = null,
            val target: String = "learn_card"
        ): ProductEvent("click")

        /**
         * A payload-free singleton, so every page load event is the same instance.
         */
        object PageLoad: ProductEvent("page_load")
    }

}
