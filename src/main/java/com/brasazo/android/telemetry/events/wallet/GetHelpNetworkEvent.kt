/*
 * Emits attempt, success and failure events for loading the wallet help-article list and a single
 * help article. No subtype overrides processors, so all of them use the DATADOG default. The
 * failure events raise priority to ERROR and carry the error message.
 */
package com.brasazo.android.telemetry.events.wallet

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

internal sealed class GetHelpNetworkEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val feature: String = "wallet",
) : TelemetryEvent {
    /**
     * Attempt and success carry no per-call data, so each is a singleton object.
     */
    object LoadHelpArticlesListAttempt :
        GetHelpNetworkEvent(eventName = "wallet_help_articles_list_attempt")

    object LoadHelpArticlesListSuccess :
        GetHelpNetworkEvent(eventName = "wallet_help_articles_list_success")

    /**
     * Because this is a data class, two errors with the same message compare equal.
     */
    data class LoadHelpArticlesListError(
        val error_message: String,
    ) : GetHelpNetworkEvent(
        eventName = "wallet_help_articles_list_failure",
        priorityLevel = TelemetryEvent.PriorityLevel.ERROR
    )

    object LoadHelpArticleAttempt :
        GetHelpNetworkEvent(eventName = "wallet_help_article_attempt")

    object LoadHelpArticleSuccess :
        GetHelpNetworkEvent(eventName = "wallet_help_article_success")

    data class LoadHelpArticleError(
        val error_message: String,
    ) : GetHelpNetworkEvent(
        eventName = "wallet_help_article_failure",
        priorityLevel = TelemetryEvent.PriorityLevel.ERROR
    )
}
