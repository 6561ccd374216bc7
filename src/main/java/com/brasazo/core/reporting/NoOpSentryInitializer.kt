/*
 * Satisfies ReportingCallback without reporting anything: its constructor arguments are discarded
 * and flush does nothing.
 */
package com.brasazo.core.reporting

import android.content.Context

class NoOpSentryInitializer(
    context: Context,
    dsn: String,
    isDevelopment: Boolean,
    sentryScrubbedData: SentryScrubbedData
) : ReportingCallback {

    override fun flush() {
    }
}
