/*
 * Attaches a Sentry navigation listener to a NavHostController for as long as the calling
 * composable stays in the composition, tied to the current lifecycle. Each overload wraps its
 * listener in a SentryLifecycleObserver and adds it to the lifecycle inside a DisposableEffect. On
 * disposal, each overload disposes the observer before removing it. Every overload returns the
 * same controller so calls can be chained, and the no-argument overload delegates with both flags
 * true.
 */
package com.brasazo.android.telemetry.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.navigation.NavHostController
import io.sentry.android.navigation.SentryNavigationListener

/**
 * Adds a [SentryLifecycleObserver] using [navListener] to the current lifecycle and removes it
 * again when the effect is disposed.
 */
@Composable
fun NavHostController.withSentryObservableEffect(
    navListener: SentryNavigationListener,
): NavHostController {
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // Keyed on the lifecycle and the controller, so a change of either disposes the old observer
    // before a new one is added.
    DisposableEffect(lifecycle, this) {
        val lifecycleObserver = SentryLifecycleObserver(this@withSentryObservableEffect, navListener)
        lifecycle.addObserver(lifecycleObserver)

        onDispose {
            lifecycleObserver.dispose()
            lifecycle.removeObserver(lifecycleObserver)
        }
    }
    return this
}

/**
 * Passed as the trace origin appendix to listeners built by the flag-based overload.
 */
private const val TRACE_ORIGIN_APPENDIX = "jetpack_compose"

@Composable
fun NavHostController.withSentryObservableEffect(
    enableBreadcrumbs: Boolean = true,
    enableTracing: Boolean = true,
): NavHostController {
    // The effect reads these snapshots only when it starts, so a flag change alone does not
    // rebuild the listener.
    val enableBreadcrumbsSnapshot = rememberUpdatedState(enableBreadcrumbs)
    val enableTracingSnapshot = rememberUpdatedState(enableTracing)
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    DisposableEffect(lifecycle, this) {
        val lifecycleObserver =
            SentryLifecycleObserver(
                this@withSentryObservableEffect,
                SentryNavigationListener(
                    enableNavigationBreadcrumbs = enableBreadcrumbsSnapshot.value,
                    enableNavigationTracing = enableTracingSnapshot.value,
                    traceOriginAppendix = TRACE_ORIGIN_APPENDIX,
                ),
            )
        lifecycle.addObserver(lifecycleObserver)

        onDispose {
            lifecycleObserver.dispose()
            lifecycle.removeObserver(lifecycleObserver)
        }
    }
    return this
}

/**
 * Same as the overload above with breadcrumbs and tracing both enabled.
 */
@Composable
fun NavHostController.withSentryObservableEffect(): NavHostController = withSentryObservableEffect(
    enableBreadcrumbs = true,
    enableTracing = true,
)
