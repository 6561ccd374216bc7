/*
 * Defines two singleton webview telemetry events that go to the Datadog processor at INFO priority
 * by default, plus shared attribute key names.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

public sealed class WebViewEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
) : TelemetryEvent {

    public object WebViewError : WebViewEvent("webview_error")

    public object WebViewLoad : WebViewEvent("webview_load")

    /**
     * Changing a string value here changes the attribute key itself, not just the constant's name.
     */
    public object Attributes {
        public const val DURATION: String = "duration"
        public const val IS_FIRST_PARTY_URL: String = "isFirstPartyUrl"
        public const val URL_FEATURE: String = "urlFeature"
        public const val HTTP_STATUS: String = "httpStatus"
    }
}
