/*
 * Sends crash data and tagged events to Sentry and scrubs them before they leave.
 * fetchKeyAndInitializeLogger first refreshes the shared scrubbed data, then fetches the DSN on
 * the given dispatcher and passes it to initializeLogger. initializeLogger configures the SDK and
 * installs scrubSentryDataForPII as the before-send hook. That hook reads its disallowed list from
 * the same scrubbed data, and shutDownLogger cancels that object's supervisor job.
 */
package com.brasazo.android.telemetry.legacy

import android.app.Application
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.android.fragment.FragmentLifecycleIntegration
import io.sentry.android.timber.SentryTimberIntegration
import io.sentry.protocol.Message
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import crashreporting.CrashReporter
import timber.log.Timber

/**
 * @param dispatcher
 * Will be use to schedule long running operations like getting the DSN key.
 */
class SentryReporter(
    private val application: Application,
    private val sentryScrubbedData: SentryScrubbedData,
    private val buildType: String,
    val dispatcher: CoroutineDispatcher,
    private val fetchSentryDSN: suspend () -> String?,
    private val fetchUrlSpec: () -> String,
    private val fetchTransactionTraceRate: () -> Double
) : CrashReporter {

    /**
     * Removes each disallowed entry, ignoring case, from exception values, message text, formatted
     * text, params and breadcrumb messages, then returns the same mutated event; for example, the
     * entry "bob" turns "Bob failed" into " failed".
     */
    private fun scrubSentryDataForPII(event: SentryEvent): SentryEvent {

        sentryScrubbedData.getDisallowedList().let { disallowedList ->
            if (disallowedList.isEmpty()) {
                // An empty list skips all scrubbing, and this is the only case in which
                // breadcrumbs are kept.
                return event
            }

            event.exceptions?.forEach { exception ->
                disallowedList.forEach { filterString ->
                    if (exception.value?.contains(filterString, true) == true) {
                        exception.value = exception.value?.replace(filterString, "", true) ?: ""
                    }
                }
            }

            val message = event.message

            message?.let { msg ->
                disallowedList.forEach { filterString ->
                    if (msg.message != null) {
                        msg.message = msg.message?.replace(filterString, "", true) ?: ""
                    }
                    if (msg.formatted != null) {
                        msg.formatted = msg.formatted?.replace(filterString, "", true) ?: ""
                    }
                    // Params are rewritten for every entry without first checking whether they
                    // contain it; a null params list stays null.
                    msg.params = msg.params?.map { it.replace(filterString, "", true) }
                }
            }

            (event.breadcrumbs ?: emptyList()).forEach { breadcrumb ->
                disallowedList.forEach { filterString ->
                    if (breadcrumb.message?.contains(filterString, true) == true) {
                        breadcrumb.message =
                            breadcrumb.message?.replace(filterString, "", true) ?: ""
                    }
                }
            }

            // After the scrubbing loop above, the breadcrumbs are dropped entirely, so any event
            // scrubbed against a non-empty list is sent without them.
            event.breadcrumbs = null
        }

        return event
    }

    override suspend fun fetchKeyAndInitializeLogger(callSite: String?): Boolean {
        // Stays false if fetching the DSN or initializing throws; those errors are logged at debug
        // level and swallowed, while a failure in refreshIssueScrubber propagates to the caller.
        var initialized = false
        withContext(dispatcher) {
            refreshIssueScrubber()
            try {
                initializeLogger(fetchSentryDSN())
                initialized = true
                Timber.i("Sentry enabled at $callSite")
            } catch (e: Exception) {
                Timber.d(e, "Error trying to get vendor data when initializing sentry at $callSite.")
            }
        }
        return initialized
    }

    override fun initializeLogger(dsn: String?) {
        SentryAndroid.init(application) {
            with(it) {
                addIntegration(SentryTimberIntegration(SentryLevel.ERROR, SentryLevel.ERROR))
                addIntegration(FragmentLifecycleIntegration(application, true, true))
                // The rate supplier is called here and again for profilesSampleRate, and each call
                // reads the value at init time.
                tracesSampleRate = fetchTransactionTraceRate.invoke()
                tracePropagationTargets = listOf(fetchUrlSpec())
                isEnableUserInteractionTracing = false
                isEnableUserInteractionBreadcrumbs = true
                environment = buildType
                // A null DSN from the fetch falls back to DEFAULT_DSN instead of skipping
                // initialization.
                this.dsn = dsn ?: DEFAULT_DSN
                isAttachScreenshot = false
                profilesSampleRate = fetchTransactionTraceRate.invoke()
                isEnableAppStartProfiling = true
                isEnableAutoSessionTracking = true
                beforeSend = SentryOptions.BeforeSendCallback { event, _ ->
                    scrubSentryDataForPII(event)
                }
            }
        }
        Timber.i("Sentry enabled.")
    }

    suspend fun refreshIssueScrubber() {
        sentryScrubbedData.initializeUserData()
    }

    override fun sendEventWithSearchableTags(
        eventMessage: String,
        tags: Map<String, String>,
        level: CrashReporter.Level
    ) {
        Sentry.captureEvent(
            SentryEvent().apply {
                message = Message().apply { message = eventMessage }
                this.tags = tags
                // Set after the caller's tags are assigned, so it overwrites any isMetric key in
                // that map.
                setTag("isMetric", true.toString())
                this.level = when (level) {
                    CrashReporter.Level.INFO -> io.sentry.SentryLevel.INFO
                    CrashReporter.Level.DEBUG -> io.sentry.SentryLevel.DEBUG
                    CrashReporter.Level.WARNING -> io.sentry.SentryLevel.WARNING
                    CrashReporter.Level.ERROR -> io.sentry.SentryLevel.ERROR
                    CrashReporter.Level.FATAL -> io.sentry.SentryLevel.FATAL
                }
            }
        )
    }

    fun shutDownLogger() {
        Sentry.B(null)
        Sentry.j()
        Sentry.m()
        Sentry.k()
        // Cancels the supervisor job held by the shared scrubbed data, so shutting down this
        // reporter also stops that job.
        sentryScrubbedData.supervisorJob.cancel("Sentry disabled, stopping collection")
        Timber.i("Sentry shut down.")
    }

    companion object {
        /**
         * Used by initializeLogger only when the fetched DSN is null.
         */
        private const val DEFAULT_DSN =
            "https://examplePublicKey@o0.ingest.sentry.io/0"
    }
}
