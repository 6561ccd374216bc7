package com.brasazo.android.telemetry.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import io.sentry.android.navigation.SentryNavigationListener

/**
 * Keeps [navListener] on [navController] while the lifecycle is resumed, so Sentry records the
 * destinations shown; [dispose] detaches it for good.
 */
internal class SentryLifecycleObserver(
    private val navController: NavController,
    private val navListener: SentryNavigationListener
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> navController.addOnDestinationChangedListener(navListener)
            Lifecycle.Event.ON_PAUSE -> navController.removeOnDestinationChangedListener(navListener)
            else -> Unit
        }
    }

    fun dispose() {
        navController.removeOnDestinationChangedListener(navListener)
    }
}
