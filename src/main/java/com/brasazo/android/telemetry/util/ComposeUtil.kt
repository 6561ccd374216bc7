package com.brasazo.android.telemetry.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.datadog.android.compose.NavigationViewTrackingEffect

import io.sentry.android.navigation.SentryNavigationListener
import io.sentry.compose.SentryModifier.sentryTag

/**
 * Sentry navigation listener used for tracking screen views.
 */
val mavenSentryNavListener = SentryNavigationListener()

/**
 * Convenience wrapper of Compose functions to ensure **attaching** navController to Sentry Nav Listener.
 */
@Composable
fun rememberNavControllerWithViewTracking(): NavHostController {
    // Tags this composable for Sentry's Compose instrumentation.
    Modifier.sentryTag("rememberNavControllerWithViewTracking")
    val navController = rememberNavController()
    // Keeps the Sentry listener attached while this composition holds the controller, so screen
    // views are recorded.
    navController.withSentryObservableEffect(mavenSentryNavListener)
    // Datadog tracks the same controller, so both backends see each destination.
    NavigationViewTrackingEffect(navController)
    return navController
}
