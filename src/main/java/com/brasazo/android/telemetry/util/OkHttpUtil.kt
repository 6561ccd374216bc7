package com.brasazo.android.telemetry.util

import com.datadog.android.okhttp.DatadogEventListener
import com.datadog.android.okhttp.DatadogInterceptor
import com.datadog.android.okhttp.trace.TracingInterceptor
import com.datadog.android.trace.TracingHeaderType

import io.sentry.ISpan
import io.sentry.okhttp.SentryOkHttpEventListener
import io.sentry.okhttp.SentryOkHttpInterceptor

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** Path replacement key. */
const val PATH_KEY = "path"

/**
 * Custom GUID regex needed to replace the GUID path represented by a UUID/guid.
 * Example: https://example.com/116b2196-f234-47d9-a112-2e38d2e2d564 -> https://example.com/{id}/
 */
const val GUID_REGEX = "\\p{XDigit}{8}-(?:\\p{XDigit}{4}-){3}\\p{XDigit}{12}"

/**
 * Regex used to replace the specific instance of an GUID (i.e. {networkId}) `id`/path with "{id}"
 * Example: https://example.com/123333/v1  ->  https://example.com/{id}/v1 (MULTIPLE paths must be enclosed)
 */
val ID_REGEX = "(/${GUID_REGEX}/)|(/${GUID_REGEX})|/(\\d)+/|(/\\d+)".toRegex()

/** [ID_REGEX] replacement value. */
const val ID_REPLACEMENT = "/{id}/"

/**
 * Datadog traces requests to this host only, and sends headers in both tracing formats.
 */
fun OkHttpClient.Builder.addTelemetryInterceptor(host: String) {
    val hostMap = mapOf(host to setOf(TracingHeaderType.TRACECONTEXT, TracingHeaderType.DATADOG))
    this.addInterceptor(DatadogInterceptor.Builder(hostMap).build())
    // As a network interceptor it sees each request actually sent, including retries and
    // redirects.
    this.addNetworkInterceptor(TracingInterceptor.Builder(hostMap).build())
    this.addInterceptor(
        SentryOkHttpInterceptor(
            object : SentryOkHttpInterceptor.BeforeSpanCallback {
                override fun execute(
                    span: ISpan,
                    request: Request,
                    response: Response?,
                ): ISpan {
                    // Masks IDs in span names so spans group by route. For example, /users/123/v1
                    // becomes /users/{id}/v1.
                    span.description = span.description?.replace(ID_REGEX, ID_REPLACEMENT)
                    // Path data is masked too, but only when it is stored as a String.
                    span.getData(PATH_KEY)?.also { spanPath ->
                        if (spanPath is String) {
                            span.setData(PATH_KEY, spanPath.replace(ID_REGEX, ID_REPLACEMENT))
                        }
                    }
                    return span
                }
            },
        ),
    )
    // Sentry's listener wraps Datadog's factory, so both receive the call events.
    this.eventListener(SentryOkHttpEventListener(DatadogEventListener.Factory()))
}
