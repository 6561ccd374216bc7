/*
 * Feeds action specs straight to the dashboard's action handler on a live main activity. It checks
 * each outcome by the nav controller's current destination or by the latest toast. Each call is
 * awaited on the main thread and then given half a second for navigation and toasts to land.
 */
package com.brasazo.core.dashboard

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.brasazo.android.member.R
import com.brasazo.core.MainActivity
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.CarouselSelectionReport
import com.brasazo.joint.model.dashboard.TransitionSelectionReport
import com.brasazo.joint.model.ids.DashboardToken
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActionSpecHandlerTest {

    @get:Rule
    val session = MemberSession()

    /**
     * Lazy, so the handler and the activity are built on first use inside a test, after the
     * session rule has started the backend and logged in.
     */
    private val handler by lazy { DashboardFragment().also { session.injector().inject(it) }.actionSpecHandler }
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun handle(spec: ActionSpec, select: ((ActionSpec) -> Boolean)? = null) {
        session.await { handler.handleAction(activity, spec, select) }
        session.settle(500)
    }

    private fun destination() =
        ((activity as FragmentActivity).supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController.currentDestination?.id

    @Test
    fun aDashboardNavIsLeftToTheHandlerThatTakesItElseOpensThatDashboard() {
        val nav = ActionSpec.DashboardNav(DashboardToken("postpartum"))
        val seen = mutableListOf<ActionSpec>()
        // MutableList.add returns true, so this selector claims the spec: the handler leaves
        // navigation alone and the main fragment stays current.
        handle(nav) { seen.add(it) }
        assertEquals(listOf(nav), seen)
        assertEquals(R.id.mainFragment, destination())

        // A selector returning false declines the spec, so the handler opens the dashboard itself.
        handle(nav) { false }
        assertEquals(R.id.dashboardFragment, destination())
    }

    @Test
    fun aSelectionIsReportedThenItsOwnActionRuns() {
        // The toast shows that the handler ran the spec's own nested action once the selection was
        // handled.
        handle(ActionSpec.ReportSelection(CarouselSelectionReport(null, "carousel-transition-card", "card-birth", "opt-not-yet"), "Not yet", ActionSpec.Toast("Thanks")))
        assertEquals("Thanks", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTransitionTheBackendLeavesGoesToTheDashboardOrItsFallback() {
        // With no follow-up action the handler ends on the dashboard; given one, as in the next
        // call, it runs that action instead.
        handle(ActionSpec.ReportTransition(TransitionSelectionReport("card-birth", "opt-not-yet"), "Not yet", null))
        assertEquals(R.id.dashboardFragment, destination())

        handle(ActionSpec.ReportTransition(TransitionSelectionReport("card-birth", "opt-not-yet"), "Not yet", ActionSpec.Toast("Later")))
        assertEquals("Later", ShadowToast.getTextOfLatestToast())
    }
}
