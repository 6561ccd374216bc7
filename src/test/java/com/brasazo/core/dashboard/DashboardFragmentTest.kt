/*
 * Runs the main screen's dashboard against the seeded backend: its card texts, a card action's
 * navigation, a curriculum step opening its web page, and the back stack from a pushed screen. Two
 * tests replace the backend with a bare socket that accepts connections and never answers. They
 * leave or background the screen while requests hang, and collect any uncaught exception so they
 * can assert that none occurred.
 */
package com.brasazo.core.dashboard

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.MainActivity
import com.brasazo.core.dashboard.MemberSession.Companion.find
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import com.brasazo.core.multitrack.TrackSwitcherDrawerDialogFragment
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.web.WebViewContainerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest {

    @get:Rule
    val session = MemberSession()

    @Test
    fun theHomeDashboardShowsTheBackendsCardsAndACardActionNavigates() {
        val screen = session.open(NavVector.Dashboard())
        val shown = texts(screen)
        assertTrue(shown.toString(), shown.containsAll(listOf("Week 12", "Book your first appointment", "Had your baby?", "More times")))

        // find matches the whole text of a visible TextView, so the button's label must be exactly
        // this word.
        find(screen.window.decorView, "Book").performClick()
        session.settle()
        val host = (screen as FragmentActivity).supportFragmentManager.primaryNavigationFragment as NavHostFragment
        assertEquals(R.id.getCareFragment, host.navController.currentDestination?.id)
    }

    @Test
    fun aCurriculumStepOnTheDashboardOpensItsPage() {
        val screen = session.open(NavVector.Dashboard())
        // The care team's open times fill the screen above the curriculum card.
        screen.findViewById<RecyclerView>(R.id.recyclerView).run { scrollToPosition(adapter!!.itemCount - 1) }
        session.settle(500)
        var card = find(screen.window.decorView, "Meet your care team")
        // Climbs from the title to the card view that holds the button.
        while (card.findViewById<View>(R.id.getPreparedButton) == null) card = card.parent as View
        card.findViewById<View>(R.id.getPreparedButton).performClick()
        // The card's check animation plays before its action runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val host = (screen as FragmentActivity).supportFragmentManager.primaryNavigationFragment as NavHostFragment
        // Navigation follows the action asynchronously, so the looper runs until the destination
        // changes.
        session.waitFor("the step's page") { host.navController.currentDestination?.id == R.id.resourceViewFragment }
        session.settle()
        val page = shadowOf(screen.findViewById<WebViewContainerView>(R.id.webViewContainer).webView).lastLoadedUrl
        // The expected URL is built from the backend's port, so it points at this run's backend.
        assertEquals("http://localhost:${session.backend.port()}/resources/content/curriculum_step/meet-your-care-team", page)
    }

    @Test
    fun leavingTheDashboardWhileItLoadsDoesNotCrash() {
        val crashes = mutableListOf<Throwable>()
        // Collects any uncaught exception on this thread instead of letting it end the run, so the
        // test can assert that the list stays empty.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        // A backend that takes the requests and has not answered yet: the dashboard is still loading.
        session.backend.stop()
        // A plain socket on the backend's port accepts connections without replying, so the
        // dashboard's requests hang; use closes it when the block ends.
        ServerSocket(session.backend.port()).use {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Navigating away while the dashboard still waits is the case under test.
            main.navigateTo(NavVector.FindCare())
            session.settle()
        }
        // The closed socket fails the waiting requests: their answers land in this test, not the next.
        session.settle()
        // Cleared so that later tests on this thread fail normally.
        Thread.currentThread().setUncaughtExceptionHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aTrackSwitcherWhoseLoadFailsInTheBackgroundClosesWithoutACrash() {
        val crashes = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        // The member's data is no longer held, so the switcher asks the backend for its tracks.
        session.await { TrackSwitcherDrawerDialogFragment().also { session.injector().inject(it) }.userRepo.logout() }
        session.backend.stop()
        ServerSocket(session.backend.port()).use {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            main.get().navigateTo(NavVector.FindCare())
            session.settle()
            main.get().navigateTo(NavVector.TrackSwitcherDrawer())
            session.settle()
            // The app goes to the background while the switcher still waits for its tracks.
            main.pause().stop()
        }
        session.settle()
        Thread.currentThread().setUncaughtExceptionHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun backFromAPushedScreenReturnsToTheMainScreenWhichStays() {
        val screen = session.open(NavVector.FindCare())
        val host = (screen as FragmentActivity).supportFragmentManager.primaryNavigationFragment as NavHostFragment
        assertEquals(R.id.getCareFragment, host.navController.currentDestination?.id)

        // The first back press pops the pushed screen and returns to the main fragment without
        // finishing the activity; with only the main screen left, the second back press finishes
        // it.
        screen.onBackPressed()
        session.settle(500)
        assertEquals(R.id.mainFragment, host.navController.currentDestination?.id)
        assertFalse(screen.isFinishing)

        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
