/*
 * Opens the quizzes screen and the community tab through navigation and checks the address each
 * web view loaded last. The expected address is built on localhost from the port of the backend
 * the session runs. The page helper reads that address from the Robolectric shadow of the web view
 * inside the screen's container.
 */
package com.brasazo.resources

import android.app.Activity
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.web.WebViewContainerView
import com.brasazo.resources.quizzes.QuizzesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The site's pages the member opens in the app's web screens: the quizzes and the community tab. */
@RunWith(RobolectricTestRunner::class)
class WebScreensJobTest {
    @get:Rule
    val session = MemberSession()

    private fun page(activity: Activity) =
        shadowOf(activity.findViewById<WebViewContainerView>(R.id.webViewContainer).webView).lastLoadedUrl

    /**
     * Rebuilt on every call, so the expected address follows whatever port the session's backend
     * took.
     */
    private fun site() = "http://localhost:${session.backend.port()}"

    @Test
    fun quizzesOpenOnTheSitesQuizzesPage() {
        val quizzes = session.open(NavVector.Quizzes)
        assertTrue(quizzes.toString(), quizzes is QuizzesActivity)
        assertEquals("${site()}/quizzes", page(quizzes))
    }

    @Test
    fun communityTabShowsTheForums() {
        // The community tab's web view is found inside the main screen the navigation returns, not
        // in a separate activity.
        val main = session.open(NavVector.Community())
        assertEquals("${site()}/forums", page(main))
    }
}
