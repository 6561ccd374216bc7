package com.brasazo.core.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import appnav.dispatch
import injection.AppComponentProvider
import routing.AppRoute.DeeplinkOrigin
import routing.AppRouteDispatcher
import settings.AppPreferences
import timber.log.Timber
import javax.inject.Inject

/**
 * This is an Activity that other apps or other activities will launch
 * in order to handle opening a URL in the app.
 *
 * It may be launched externally, so it handles internal, external and
 * push notification routes.
 */
class AppRouteDispatcherActivity : Activity() {

    @Inject
    lateinit var appRouteDispatcher: AppRouteDispatcher

    @Inject
    lateinit var preferences: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        AppComponentProvider.from(this).inject(this)
        super.onCreate(savedInstanceState)

        try {
            val dataUri: Uri? = intent?.data
            val extrasUri: Uri? = intent?.getStringExtra("uri")?.let { Uri.parse(it) }

            intent?.removeExtra(Intent.EXTRA_REFERRER)
            intent?.removeExtra(Intent.EXTRA_REFERRER_NAME)
            val sameApplication = packageName == intent?.getStringExtra(Browser.EXTRA_APPLICATION_ID) &&
                packageName == referrer?.host
            val (uri, origin) = when {
                dataUri != null && sameApplication -> dataUri.toString() to DeeplinkOrigin.INTERNAL
                dataUri != null && !sameApplication -> dataUri.toString() to DeeplinkOrigin.EXTERNAL
                extrasUri != null -> extrasUri.toString() to DeeplinkOrigin.PUSH_NOTIFICATION
                else -> null to DeeplinkOrigin.INTERNAL
            }

            checkNotNull(uri) { "Intent does not contain a URI!" }
            appRouteDispatcher.dispatch(uri, origin, this)
        } catch (e: Exception) {
            Timber.e("Unable to resolve deeplink: ${e.message}")
            // Fall back to the site URL with the default origin
            appRouteDispatcher.dispatch(
                preferences.siteUrl.toString(),
                context = this
            )
        } finally {
            finish()
        }
    }
}
