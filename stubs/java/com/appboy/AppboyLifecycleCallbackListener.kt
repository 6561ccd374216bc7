// Stand-in for the Appboy (Braze) marketing SDK's activity lifecycle listener: a marketing service
// that can't be had here. It sends nothing; with session handling on it only keeps the session
// open while an activity of the app is started, as the SDK would before reporting it.
package com.appboy

import android.app.Activity
import android.app.Application
import android.os.Bundle

class AppboyLifecycleCallbackListener(
    private val sessionHandlingEnabled: Boolean,
    @Suppress("UNUSED_PARAMETER") registerInAppMessageManager: Boolean
) : Application.ActivityLifecycleCallbacks {

    private var startedActivities = 0

    /** True while a session is open: session handling is on and an activity is started. */
    val isSessionOpen: Boolean
        get() = sessionHandlingEnabled && startedActivities > 0

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
