/*
 * Defines the telemetry events for a wallet help article. Each subclass passes only its
 * event_type, and the base class supplies the shared name "get_help_article", a SNOWPLOW-only
 * processor list, INFO priority and feature "wallet".
 */
package com.brasazo.android.telemetry.events.wallet

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class WalletHelpArticleEvent(
    override val eventName: String = "get_help_article",
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val event_type: String,
    val feature: String = "wallet",
) : TelemetryEvent {

    data class LoadArticleDetails(val resource_slug: String?) :
        WalletHelpArticleEvent(event_type = "page_load")

    /**
     * The three click events all share event_type "click". Their default target ("accordion",
     * "link" or "message") is what tells them apart, so changing a default changes how that tap is
     * labelled.
     */
    data class AccordionTap(
        val resource_slug: String?,
        val title: String,
        val target: String = "accordion",
    ) : WalletHelpArticleEvent(event_type = "click")

    data class ArticleLinkTap(
        val url: String,
        val resource_slug: String?,
        val target: String = "link",
    ) : WalletHelpArticleEvent(event_type = "click")

    data class MessageTeam(val resource_slug: String?, val target: String = "message") :
        WalletHelpArticleEvent(event_type = "click")
}
