/*
 * Does nothing for every CrashReporter call, and fetchKeyAndInitializeLogger always returns false.
 * shutDownLogger and refreshIssueScrubber are not overrides; they match SentryReporter's public
 * methods of the same names as no-ops.
 */
package com.brasazo.android.telemetry.legacy

import crashreporting.CrashReporter

/**
 * @see SentryReporter
 */
class NoOpCrashReporter : CrashReporter {

    override fun initializeLogger(dsn: String?) = Unit

    /** @return true if logging was enabled and false otherwise. */
    override suspend fun fetchKeyAndInitializeLogger(callSite: String?) =
        false

    fun shutDownLogger() = Unit

    suspend fun refreshIssueScrubber() = Unit

    @Suppress("UNUSED_PARAMETER")
    override fun sendEventWithSearchableTags(
        eventMessage: String,
        tags: Map<String, String>,
        level: CrashReporter.Level
    ) = Unit
}
