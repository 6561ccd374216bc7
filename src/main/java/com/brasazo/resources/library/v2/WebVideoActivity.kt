package com.brasazo.resources.library.v2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.storage.ensureAuthorizedUri
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.web.BaseWebViewActivity
import com.brasazo.android.member.R.string as Strings

class WebVideoActivity : BaseWebViewActivity() {
    override fun getEventName(): EventName? {
        return EventName.CLASSES_PLAY_VIDEO_TAP
    }

    override fun getDecorationSpec(): ActivityDecorationSpec {
        val title = getString(Strings.videoTitle)
        return ActivityDecorationSpec(
            showToolbar = false,
            showToolbarShadow = false,
            title = title,
            toolBarNavState = ToolBarNavState.NONE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        webViewContainer.expectAppReadyNotice = false
        /** get the path extra, if present, and load it in the webview */

        getPathFromIntent(intent)?.let {

            // ensureAuthenticated is applied to the path before loading. With no path extra,
            // nothing is loaded.
            val url = preferenceStorage.ensureAuthorizedUri(Uri.parse(it)).toString()

            loadUrl(url)
        }
    }

    override fun onJsObjectReceived(objectMap: Map<String, Any?>) {
        super.onJsObjectReceived(objectMap)

        // The base class handles the map first, then this activity does.
        handleObjectMap(objectMap)
    }

    /**
     * Navigation destination for the WebVideo activity; a path for the page to load
     * can be passed along with forUrl.
     */
    companion object : NavTarget {

        fun forUrl(classUrl: String): NavTarget {
            // Each call builds a new destination that captures classUrl and ignores the bundle.
            return object : NavTarget {
                override fun intent(
                    context: Context,
                    argMap: Map<String, String>?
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
        override fun intent(context: Context, argMap: Map<String, String>?): Intent {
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
