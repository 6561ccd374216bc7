/*
 * End-to-end tests of the programs screen through the MemberSession rule. The tests open screens
 * in MainActivity, find rows by their visible text and click through an enrol dialog or a
 * track-end splash. They check the outcome by reading the member's tracks from the repository. A
 * fresh MyProgramsFragment is injected only to obtain its transitionsRepo; it is never shown.
 */
package com.brasazo.core.transitions

import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.find
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import org.junit.Assert.assertEquals
import com.brasazo.core.MainActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import com.brasazo.core.navigation.NavVector
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyProgramsFragmentTest {

    /**
     * JUnit creates a new rule instance, and so a new session, for each test.
     */
    @get:Rule
    val session = MemberSession()

    @Test
    fun myProgramsShowsTheActiveTrackWithItsTransitions() {
        // Opening the programs screen and reading its texts; both the active track's description
        // and its transition label must appear among them.
        val screen = session.open(NavVector.MyPrograms())
        val shown = texts(screen)
        assertTrue(shown.toString(), shown.containsAll(listOf("Support through your pregnancy", "I had my baby")))
    }

    @Test
    fun theTracksThatMayFollowAreOfferedByNameAndEnrollingStartsOne() {
        // This test starts MainActivity from the programs deep link instead of session.open; the
        // !! fails the test if the destination yields no deep link.
        val link = MainActivity.createIntent(session.app, NavVector.MyPrograms().toDeepLinkSpec(session.app, null)!!, null)
        val screen = Robolectric.buildActivity(MainActivity::class.java, link).setup().get().also { session.settle() }
        assertTrue(texts(screen).toString(), texts(screen).containsAll(listOf("Pregnancy", "Postpartum", "Fertility")))
        (find(screen.window.decorView, "Fertility").parent as View).findViewById<Button>(R.id.enrollButton).performClick()
        session.settle(500)
        // The latest dialog is read after settling; with no dialog shown, getLatestDialog returns
        // null and the !! fails the test.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // The dialog's texts must be exactly these three, in view-tree order.
        assertEquals(listOf("Enroll in this program?", "Cancel", "OK"), texts(dialog))
        dialog.findViewById<Button>(R.id.okButton).performClick()
        session.settle()
        val repo = MyProgramsFragment().also { session.injector().inject(it) }.transitionsRepo
        // After enrolling, fertility must be the member's only track.
        assertEquals(listOf("fertility"), session.await { repo.getTracks() }.first.map { it.name })
    }

    @Test
    fun aTracksEndSplashOffersItsTransitionsAndOnePickedMovesTheMember() {
        session.login("wendy@example.com", "Willow#Brook58") // her track is past its scheduled end
        val screen = session.open(NavVector.Home)
        // The splash list is created asynchronously, so the test waits for it before settling
        // further.
        session.waitFor("the splash") { screen.findViewById<RecyclerView>(R.id.optionsList) != null }
        session.settle(500)
        // Two options are expected; the screen's texts are the failure message, to show what was
        // on screen instead.
        assertEquals(texts(screen).toString(), 2, screen.findViewById<RecyclerView>(R.id.optionsList).childCount)
        var row = find(screen.window.decorView, "I'm pregnant")
        // Climbs from the option's label to its first clickable ancestor, the row that handles the
        // pick.
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        session.settle()
        val repo = MyProgramsFragment().also { session.injector().inject(it) }.transitionsRepo
        // Picking the pregnancy option leaves pregnancy as the member's only track.
        assertEquals(listOf("pregnancy"), session.await { repo.getTracks() }.first.map { it.name })
    }
}
