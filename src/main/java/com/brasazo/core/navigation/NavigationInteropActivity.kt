/*
 * Hosts a Compose navigation scaffold and feeds it deeplinks from incoming intents. onCreate
 * injects the fields, normalizes the launch intent with checkForDeeplink, then builds the UI. The
 * bottom nav entry destinations load asynchronously into `backstack`, which is shared by the back
 * handler and the new-intent listener. Each later intent goes back through checkForDeeplink, this
 * time with the NavHostController, so it can navigate. Activity transitions are turned off on
 * create, back and resume.
 */
package com.brasazo.core.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.core.util.Consumer
import androidx.navigation.NavHostController
import appnav.MavenBottomNavBarConfig
import appnav.NavigationScaffold
import appnav.navigateToDestination
import com.braze.support.BundleUtils.toStringMap
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.util.rememberNavControllerWithViewTracking
import injection.AppComponentProvider
import routing.BottomNavDestination
import routing.LocalMavenUrlConfig
import routing.currentEntryDestination
import routing.navigateToRoute
import timber.log.Timber
import urls.MavenUrlSpec
import javax.inject.Inject

/**
 * Activity that handles intent/deeplink for New / Old navigation interop navigation
 */
class NavigationInteropActivity : ComponentActivity() {

    @Inject lateinit var mavenUrlSpec: MavenUrlSpec
    @Inject lateinit var telemetryService: TelemetryService
    @Inject lateinit var mavenBottomNavBarConfig: MavenBottomNavBarConfig

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // Injection runs first because checkForDeeplink and setContent read the injected fields.
        AppComponentProvider.from(this).inject(this)

        super.onCreate(savedInstanceState)

        overridePendingTransition(0, 0)

        // With no controller passed, this call only rewrites and stores the launch intent and
        // makes no navigation call.
        checkForDeeplink()

        setContent {
            val navController = rememberNavControllerWithViewTracking()

            // Entry destinations of the bottom nav, loaded asynchronously
            val backstack: List<BottomNavDestination> by produceState(emptyList<BottomNavDestination>()) {
                // Until this loads, `backstack` is empty, so onBack skips its navigation and
                // checkForDeeplink gets no entry destinations.
                value = mavenBottomNavBarConfig.entryDestinationsFromSystemDefaultBack()
            }

            CompositionLocalProvider(
                LocalMavenUrlConfig provides mavenUrlSpec.urlConfig(this@NavigationInteropActivity)
            ) {
                // In onBack, isTaskRoot is read before finish(), and the last entry destination is
                // only navigated to when this activity was the task root and destinations have
                // loaded.
                NavigationScaffold(
                    navController,
                    backstack,
                    onBack = {
                        val taskRoot = isTaskRoot
                        finish()
                        overridePendingTransition(0, 0)
                        if (taskRoot && backstack.isNotEmpty()) {
                            // incase there is some historic stack, go back to it
                            navController.navigateToDestination(backstack.last())
                        }
                    },
                    onTrackEvent = { event ->
                        telemetryService.processEvent(event)
                    },
                )

                // Ties the new-intent listener to the composition and removes it on dispose, so no
                // listener stays registered after the content leaves.
                DisposableEffect(Unit) {
                    val listener = Consumer<Intent> {
                        checkForDeeplink(it, navController, backstack)
                    }
                    addOnNewIntentListener(listener)
                    onDispose { removeOnNewIntentListener(listener) }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Disable any remaining activity transition for NavigationInteropActivity.
        overridePendingTransition(0, 0)
    }

    private fun checkForDeeplink(
        newIntent: Intent? = null,
        navController: NavHostController? = null,
        entryDestinations: List<BottomNavDestination> = emptyList(),
    ) {
        // Works on a copy of the new or current intent and falls back to a "uri" string extra when
        // no data URI is set.
        val updatedIntent = Intent(newIntent ?: intent).apply {
            var uri = data

            if (uri == null) {
                val extrasUri = getStringExtra("uri")
                uri = extrasUri?.let { Uri.parse(it) }
            }
            if (uri != null) {
                // Drop trailing slashes from the path before forwarding into navigation
                val strippedPath = uri.path?.trimEnd { it == '/' }

                data = uri.buildUpon()
                    ?.path(strippedPath)
                    ?.build()
                // FLAG_ACTIVITY_CLEAR_TASK is only added when some URI was found.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }

        // Replaces getIntent, so the log and the routing below read the normalized intent.
        setIntent(updatedIntent)
        Timber.d("NAV: checkForDeeplink updatedIntent = ${intent.dataString}, extras = ${intent.extras.toStringMap()}, action = ${intent.action}")

        if (navController != null) {
            // For "…?route=profile" this gives "profile", and a missing parameter gives "", which
            // falls through to handleDeepLink.
            val route: String = intent.data?.getQueryParameter("route") ?: ""
            if (route.isNotBlank()) {
                // Only navigate when the requested route differs from the current entry destination
                if (route != navController.currentEntryDestination(entryDestinations)?.route) {
                    navController.navigateToRoute(route)
                }
            } else {
                // The Boolean only tells whether the controller matched the intent, and it is only
                // logged.
                val handled = navController.handleDeepLink(intent)
                Timber.d("NAV: checkForDeeplink handled = $handled")
            }
        }
    }

    companion object {
        /**
         * Constructs an intent to resolve the given route.
         *
         * Rejects null values (instead of requiring null checks at every call site).
         * @param appLink a non-null fully formed deeplink / app link
         */
        fun createIntent(context: Context, appLink: String): Intent {
            // Only the data URI is set; any trailing slashes are stripped later by
            // checkForDeeplink.
            return Intent(context, NavigationInteropActivity::class.java).apply {
                data = Uri.parse(appLink)
            }
        }
    }
}
