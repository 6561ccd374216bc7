/*
 * Sends diagnostics both to local logging and to Firebase: breadcrumbs and exceptions go to
 * Crashlytics, and screen names go to Analytics. Exception context and HTTP metadata are stored as
 * Crashlytics custom keys, so values set by setHttpMetadata stay attached to later reports until
 * clearHttpMetadata resets them.
 */
package com.brasazo.core.analytics.diagnostics

import android.app.Activity

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brasazo.utility.extensions.loggingSummary

import unnamed.Logger

object DiagnosticsReporter {
    /**
     * The reporter under the name its callers reach it by.
     */
    val instance: DiagnosticsReporter get() = this

    fun logBreadcrumb(msg: String) {
        Logger.log("logged: $msg")
        FirebaseCrashlytics.getInstance().log(msg)
    }

    fun recordException(e: Throwable?, navLocation: String) {
        val summary = e?.loggingSummary()

        Logger.log("Logging exception: loc=$navLocation $summary")
        // A null throwable is only logged locally and never reaches Crashlytics.
        e?.let {
            FirebaseCrashlytics.getInstance().setCustomKey(DiagnosticsKeys.NAV_LOCATION.key, navLocation)
            // The keys are set before recordException so that they are attached to this report; a
            // null summary is stored as -blank-.
            FirebaseCrashlytics.getInstance().setCustomKey(DiagnosticsKeys.SUMMARY.key, summary ?: "-blank-")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Used to update the FirebaseAnalytics 'screen name' info for analytics data
     */
    fun setCurrentScreen(activity: Activity?, screenName: String) {
        // A null activity skips both the log line and the Analytics call.
        activity?.let {
            Logger.log("reporting screen name=$screenName")
            FirebaseAnalytics.getInstance(it)
                .setCurrentScreen(
                    it,
                    screenName,
                    null
                )
        }
    }

    fun setHttpMetadata(code: Int, requestUrl: String) {
        Logger.log("Setting http diagnostics metadata: code=$code url=$requestUrl")
        FirebaseCrashlytics.getInstance().setCustomKey(DiagnosticsKeys.RESPONSE_CODE.key, code)
        FirebaseCrashlytics.getInstance().setCustomKey(DiagnosticsKeys.REQUEST_URL.key, requestUrl)
    }

    /**
     * Overwrites the keys with -1 and empty strings rather than removing them, and also resets
     * REQUEST_BODY, which setHttpMetadata does not set.
     */
    fun clearHttpMetadata() = FirebaseCrashlytics.getInstance().run {
        setCustomKey(DiagnosticsKeys.RESPONSE_CODE.key, -1)
        setCustomKey(DiagnosticsKeys.REQUEST_URL.key, "")
        setCustomKey(DiagnosticsKeys.REQUEST_BODY.key, "")
    }
}
