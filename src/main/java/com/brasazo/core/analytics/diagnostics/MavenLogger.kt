package com.brasazo.core.analytics.diagnostics

import android.annotation.SuppressLint
import android.util.Log

object MavenLogger {
/**
 * Logs to Logcat and, for production logs, also leaves a Crashlytics breadcrumb.
 */
@SuppressLint("LogNotTimber")
fun log(message: String, isProduction: Boolean) {
    Log.i("Maven", message)

    // Non-production messages reach Logcat only.
    if (isProduction) {
        // The prefix marks these breadcrumbs apart from other Crashlytics logs.
        DiagnosticsReporter.logBreadcrumb("ProductionLog: $message")
    }
}
}
