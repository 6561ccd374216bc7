/*
 * Describes article-loading telemetry routed to DATADOG instead of SNOWPLOW; unlike the navigation
 * and consent events, the base has no default eventName, so each subclass names itself.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class ContentEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(
        MavenTelemetryProcessorType.DATADOG
    ),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
) : TelemetryEvent {

    data class ArticleLoad(
        val slug: String,
        val duration: Int,
    ) : ContentEvent(
        eventName = "resource_contentful_article_load"
    )

    /**
     * Failures raise priority to ERROR but keep the DATADOG default; http_code stays null when no
     * status code is passed.
     */
    data class ArticleLoadFailure(
        val slug: String,
        val error_description: String,
        val http_code: Int? = null,
    ) : ContentEvent(
        eventName = "resource_contentful_failure",
        priorityLevel = TelemetryEvent.PriorityLevel.ERROR,
    )
}
