package com.brasazo.resources.library.v2

import analytics.AnalyticsEventType
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.brasazo.core.navigation.NavigationDestination
import com.brasazo.core.web.BaseWebViewActivity
import preferences.PreferenceStorage
import preferences.ensureAuthenticated
import com.brasazo.android.member.R.string as Strings
import screen.BaseSpec
import screen.UpAffordance
import urls.UrlResolver

class WebVideoActivity : BaseWebViewActivity() {
    lateinit var preferenceStorage: PreferenceStorage
    lateinit var urlResolver: UrlResolver

    override fun screenEventType(): AnalyticsEventType? {
        return AnalyticsEventType.CLASSES_PLAY_VIDEO_TAP
    }

    override fun toolbarSpec(): BaseSpec? {
        val title = getString(Strings.videoTitle)
        return BaseSpec(
            showToolbar = false,
            showDivider = false,
            title = title,
            upAffordance = UpAffordance.NONE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Fields are injected before super.onCreate, so they are set for the rest of onCreate.
        activityComponent().inject(this)

        super.onCreate(savedInstanceState)

        webView().setExpectAppReadyNotice(false)
        /** get the path extra, if present, and load it in the webview */

        getPathFromIntent(intent)?.let {

            // ensureAuthenticated is applied to the path before loading. With no path extra,
            // nothing is loaded.
            val url = preferenceStorage.ensureAuthenticated(Uri.parse(it)).toString()

            loadUrl(url)
        }
    }

    override fun onObjectMapReceived(objectMap: Map<String?, Any>) {
        super.onObjectMapReceived(objectMap)

        // The base class handles the map first, then this activity does.
        handleObjectMap(objectMap)
    }

    /**
     * Navigation destination for the WebVideo activity; a path for the page to load
     * can be passed along with forUrl.
     */
    companion object : NavigationDestination {

        fun forUrl(classUrl: String): NavigationDestination {
            // Each call builds a new destination that captures classUrl and ignores the bundle.
            return object : NavigationDestination {
                override fun createIntent(
                    context: Context,
                    bundle: Map<String, Any?>?
                ): Intent {

                    return Intent(context, WebVideoActivity::class.java).apply {
                        // This key must match the one read in getPathFromIntent.
                        putExtra("Extra.PATH", classUrl)
                    }
                }
            }
        }

        /**
         * createIntent starts up the WebVideo activity without a path.
         **/
        override fun createIntent(context: Context, bundle: Map<String, Any?>?): Intent {
            // There is no path extra here, so onCreate loads no URL.
            return Intent(context, WebVideoActivity::class.java)
        }

        /**
         * getPathFromIntent returns the path passed to the activity, if any.
         */
        private fun getPathFromIntent(intent: Intent): String? {
            return intent.getStringExtra("Extra.PATH")
        }
    }
}
