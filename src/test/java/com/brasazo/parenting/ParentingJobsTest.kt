package com.brasazo.parenting

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.InviteBridge
import com.brasazo.android.module.parenting.activity.LessonsActivity
import com.brasazo.android.module.parenting.fragment.ParentingLearnCategoryFragment
import com.brasazo.android.module.parenting.fragment.ParentingTopicFragment
import com.brasazo.android.module.parenting.viewmodel.GrownupInviteViewModel
import com.brasazo.core.Device
import com.brasazo.core.MainActivity
import com.brasazo.core.ScriptRun
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.screen
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.utility.widgets.SimpleBottomNavigationView
import com.facebook.react.ReactRootView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The parenting member's screens: the React tabs and, with the native views set, the learn screens. */
@RunWith(RobolectricTestRunner::class)
class ParentingJobsTest {
    @get:Rule
    val session = MemberSession(email = "pat@example.com", password = "Maple#Leaves31")

    private fun tap(activity: Activity, text: String) {
        session.waitFor(text) { text in texts(activity) }
        MemberSession.find(activity.window.decorView, text).let { v -> generateSequence(v) { it.parent as? View }.first { it.isClickable }.performClick() }
        session.settle()
    }

    /** Pat's following of topic [topicId] for her kid Milo, as the backend stand-in holds it. */
    private fun following(topicId: Int) = session.backendObject("parenting")["users"].asJsonObject["1004"].asJsonObject["following"].asJsonArray
        .map { it.asJsonObject }.single { it["topicId"].asInt == topicId && it["kidId"].asString == "kid-milo" }["status"].asString

    @Test
    fun learnTabOpensTheReactLearnTab() {
        val main = session.open(NavVector.Home)
        BottomTabFunction.LEARN.navigate(main, session.injector().appStorage)
        session.settle()
        assertTrue(screen(main).toString(), screen(main) is ParentingLearnFragment)
    }

    /** Each link opens a new main screen over the last, whose React tab is only stopped: the shared React view must come along. */
    @Test
    fun aSecondParentingLinkOpensItsReactTab() {
        val run = ScriptRun()
        listOf("open maven://app/pediatrics/learn", "wait 2000", "open maven://app/pediatrics/learn", "wait 2000").forEach(run::perform)
        val tab = screen(run.current())
        assertTrue("$tab${run.screen()}", tab is ParentingLearnFragment && (tab.view as ViewGroup).getChildAt(0) is ReactRootView)
    }

    /** A link opens a new main screen on its tab, under the member's tabs with that tab selected; back leaves the tab (the screen closes). */
    @Test
    fun aParentingLinkShowsTheMembersTabsAndBackLeavesIt() {
        val run = ScriptRun()
        listOf("open maven://app/pediatrics?tab=learn", "wait 2000").forEach(run::perform)
        val tabs = run.current().findViewById<SimpleBottomNavigationView>(R.id.bottomNavigation)
        assertTrue(run.screen(), screen(run.current()) is ParentingLearnFragment && tabs.selectedItemId == R.id.action_parenting_learn)
        listOf("back", "wait 1000").forEach(run::perform)
        assertTrue("${screen(run.current())}${run.screen()}", run.current().isFinishing)
    }

    /** A link with a tab that doesn't exist shows the main screen; back leaves it as it leaves a tab, without running the link again. */
    @Test
    fun backLeavesAParentingLinkWithAnUnknownTab() {
        val run = ScriptRun()
        listOf("open maven://app/pediatrics?tab=shop", "wait 2000", "back", "wait 1000").forEach(run::perform)
        assertTrue("${screen(run.current())}${run.screen()}", run.current().isFinishing)
    }

    /** Recreated (turned), the invite screen is the bridge its kept view model asks for the link, not the destroyed one. */
    @Test
    fun aRecreatedInviteScreenIsItsViewModelsBridge() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().navigateTo(NavVector.ParentingGrownupInvite())
        session.settle()
        main.recreate()
        session.settle()
        val invite = MemberSession.navScreen(main.get()) as ParentingInviteFragment
        assertSame(invite, ViewModelProvider(invite)[GrownupInviteViewModel::class.java].bridge)
    }

    /** The invitation is made but its link is not: nothing is shared (not an invitation to the link "null"). */
    @Test
    fun anInviteWithoutALinkSharesNothing() {
        val main = session.open(NavVector.ParentingGrownupInvite())
        val invite = MemberSession.navScreen(main) as ParentingInviteFragment
        ViewModelProvider(invite)[GrownupInviteViewModel::class.java].bridge = object : InviteBridge {
            override suspend fun createInviteLink(inviteCode: String): String? = null
        }
        tap(main, "Milo")
        main.findViewById<View>(R.id.btnInvite).performClick()
        session.settle()
        assertNull(shadowOf(session.app).nextStartedActivity)
    }

    @Test
    fun withNativeViewsLearnOpensACategoryATopicToUnfollowAndFollowAndItsLesson() {
        session.app.getSharedPreferences(session.app.getString(R.string.preference_file_maven_user_settings), Context.MODE_PRIVATE)
            .edit().putBoolean(session.app.getString(R.string.preference_key_parenting_native_views), true).commit()
        val main = session.open(NavVector.Home)
        BottomTabFunction.LEARN.navigate(main, session.injector().appStorage)
        session.settle()
        tap(main, "Explore")
        tap(main, "Solids")
        assertTrue(screen(main).toString(), screen(main) is ParentingLearnCategoryFragment)
        // Back on Explore, each section shows once.
        Device.back(main)
        session.settle()
        assertEquals(texts(main).toString(), 1, texts(main).count { it == "Solids" })
        tap(main, "Solids")
        tap(main, "Starting solids")
        assertTrue(screen(main).toString(), screen(main) is ParentingTopicFragment)

        // Pat follows Starting solids: the topic offers Unfollow, which reaches the backend, then Get notified follows it again.
        tap(main, "Unfollow")
        session.waitFor("the unfollow") { following(12) == "DELETE" }
        tap(main, "Get notified")
        session.waitFor("the follow") { following(12) == "ACTIVE" }

        tap(main, "First purees")
        val lesson = session.follow(main)
        assertTrue(lesson.toString(), lesson is LessonsActivity)
        session.waitFor("the lesson's title") { "First purees" in texts(lesson) }
    }
}
