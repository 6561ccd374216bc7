/*
 * Defines the telemetry events for the wallet help list, using the same defaults as the article
 * events but with the name "get_help". Subclasses set only event_type and their own payload
 * fields.
 */
package com.brasazo.android.telemetry.events.wallet

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class WalletHelpListEvent(
    override val eventName: String = "get_help",
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val event_type: String,
    val feature: String = "wallet",
) : TelemetryEvent {

    /**
     * This is an object rather than a data class because the page-load event carries no
     * per-instance data, so every use shares one instance.
     */
    object LoadGetHelpArticleList : WalletHelpListEvent(event_type = "page_load")

    data class MessageTeam(val target: String = "message") :
        WalletHelpListEvent(event_type = "click")

    data class ArticleTap(val resource_slug: String?, val target: String = "article") :
        WalletHelpListEvent(event_type = "click")
}
