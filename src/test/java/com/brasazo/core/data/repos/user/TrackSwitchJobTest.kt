package com.brasazo.core.data.repos.user

import android.view.View
import com.brasazo.core.dashboard.DashboardFragment
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.find
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.health.UpdateDueDateFragment
import com.brasazo.joint.model.dashboard.TransitionSelectionReport
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * "My baby was born" reported as the member's transition: the server moves her to the postpartum
 * track, and the app switches to that track, which its cached summary does not hold yet; tapped on
 * the dashboard, Home then shows the postpartum dashboard.
 */
@RunWith(RobolectricTestRunner::class)
class TrackSwitchJobTest {

    @get:Rule
    val session = MemberSession()

    @Test
    fun myBabyWasBornSwitchesToThePostpartumTrack() {
        val dashboardRepo = DashboardFragment().also { session.injector().inject(it) }.dashboardRepo
        val userRepo = UpdateDueDateFragment().also { session.injector().inject(it) }.userRepo
        assertEquals("11", session.await { userRepo.refreshUser() }.selectedTrack?.id)

        assertTrue(session.await { dashboardRepo.reportTransitionSelection(TransitionSelectionReport("card-birth", "opt-born")) })
        assertEquals("postpartum", session.await { userRepo.getCurrentUser() }?.selectedTrack?.name)
    }

    @Test
    fun homeAfterMyBabyWasBornTappedOnTheDashboardShowsThePostpartumDashboard() {
        val home = session.open(NavVector.Dashboard())
        find(home.window.decorView, "My baby was born").performClick()
        session.settle()
        // The app still knows the pregnancy track until it reads the member again.
        val again = session.open(NavVector.Dashboard())
        assertTrue(texts(again).toString(), "Your first weeks postpartum" in texts(again) && "Week 12" !in texts(again))
    }

    @Test
    fun anotherTrackPickedInTheTrackDrawerBecomesTheSelectedTrack() {
        session.backendArray("users")[0].asJsonObject["_tracks"].asJsonObject["active"].asJsonArray.add(JsonObject().apply {
            addProperty("id", 13); addProperty("name", "fertility"); addProperty("display_name", "Fertility"); addProperty("dashboard", "fertility")
        })
        val userRepo = UpdateDueDateFragment().also { session.injector().inject(it) }.userRepo
        session.await { userRepo.logout() } // the member is read again, with both tracks
        session.open(NavVector.TrackSwitcherDrawer())
        session.waitFor("the tracks") { ShadowDialog.getLatestDialog()?.let { "Fertility" in texts(it.window!!.decorView) } == true }
        var row = find(ShadowDialog.getLatestDialog().window!!.decorView, "Fertility")
        while (!row.isClickable) row = row.parent as View
        // The switch reads the member again, over a network slower than the screen.
        session.whileBackendHolds {
            row.performClick()
            session.settle(500)
        }
        session.settle()
        assertEquals("13", session.await { userRepo.getCurrentUser() }?.selectedTrack?.id)
    }
}
