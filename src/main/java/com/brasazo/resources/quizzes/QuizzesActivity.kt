/*
 * Shows quiz web content in a web view activity and picks the URL to load at creation time from an
 * optional assessment path. The path comes from an intent extra, which the companion's
 * AssessmentNavTarget writes, or else from the "path" query parameter of the intent's data URI. If
 * neither gives a path, the default quizzes path string resource is loaded instead. The companion
 * also acts as the plain NavTarget, opening the activity with no extra.
 */
package com.brasazo.resources.quizzes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.web.BaseWebViewActivity

class QuizzesActivity : BaseWebViewActivity() {

    /**
     * JS objects posted by the page get the base class handling first, then go to handleObjectMap.
     */
    override fun onJsObjectReceived(objectMap: Map<String, Any?>) {
        super.onJsObjectReceived(objectMap)
        handleObjectMap(objectMap)
    }

    override fun getDecorationSpec() =
        ActivityDecorationSpec(
            bottomTabFunction = BottomTabFunction.COMMUNITY,
            showToolbar = true,
            title = getString(R.string.title_quizzes),
            toolBarNavState = ToolBarNavState.NONE
        )

    /**
     * This is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException, and onCreate reads it to build the URL.
     */
    lateinit var prefs: AppStorage

    override fun getEventName() = EventName.QUIZZES

    override fun onCreate(savedInstanceState: Bundle?) {
        activityComponent.inject(this)
        super.onCreate(savedInstanceState)

        // Activity is being launched for a specific assessment - add that path to the final url
        val assessmentPath = readAssessmentPath(intent)

        // `assessmentPath` is not null if we're launching for a specific assessment;
        // fall back to the default quizzes path when it can't be resolved
        val url = assessmentPath?.let { path ->
            prefs.urlSpec.getSiteUrlWithPath(
                context = this,
                path = path
            )
        } ?: prefs.urlSpec.getSiteUrlWithPathSid(
            context = this,
            pathSid = R.string.maven_quizzes_path
        )

        loadUrl(url)
    }

    companion object : NavTarget {
        private const val EXTRA_ASSESSMENT_PATH = "Extra.ASSESSMENT_PATH"

        /**
         * The intent has no assessment extra, so readAssessmentPath falls back to the data URI's
         * query parameter, or to null.
         */
        override fun intent(context: Context, argMap: Map<String, String>?): Intent =
            Intent(context, QuizzesActivity::class.java)

        /**
         * Navigate to a specific assessment path.
         */
        fun forAssessmentPath(assessmentPath: String): NavTarget =
            AssessmentNavTarget(assessmentPath)

        /**
         * The extra wins whenever its key is present, even with a null value; that case returns
         * null and the default path loads without checking the URI. With no extra, a data URI
         * ending in "?path=x" yields "x".
         */
        private fun readAssessmentPath(intent: Intent): String? =
            if (intent.hasExtra(EXTRA_ASSESSMENT_PATH)) {
                intent.getStringExtra(EXTRA_ASSESSMENT_PATH)
            } else {
                intent.data?.getQueryParameter("path")
            }

        /**
         * A [NavTarget] used to navigate to a specific assessment path.
         */
        private class AssessmentNavTarget(private val assessmentPath: String) : NavTarget {
            /**
             * The key written here matches the one readAssessmentPath reads, so the activity opens
             * on this path.
             */
            override fun intent(context: Context, argMap: Map<String, String>?): Intent =
                Intent(context, QuizzesActivity::class.java).apply {
                    putExtra(EXTRA_ASSESSMENT_PATH, assessmentPath)
                }
        }
    }
}
