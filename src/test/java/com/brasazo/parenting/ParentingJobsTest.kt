package com.brasazo.parenting

import android.content.Context
import android.view.View
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.fragment.ParentingTopicFragment
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.screen
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The parenting member's screens: the React tabs and, with the native views set, the learn screens. */
@RunWith(RobolectricTestRunner::class)
class ParentingJobsTest {
    @get:Rule
    val session = MemberSession(email = "pat@example.com", password = "Maple#Leaves31")

    @Test
    fun learnTabOpensReactLearnElseWithNativeViewsACategory() {
        val main = session.open(NavVector.Home)
        BottomTabFunction.LEARN.navigate(main, session.injector().appStorage)
        session.settle()
        assertTrue(screen(main).toString(), screen(main) is ParentingLearnFragment)

        session.app.getSharedPreferences(session.app.getString(R.string.preference_file_maven_user_settings), Context.MODE_PRIVATE)
            .edit().putBoolean(session.app.getString(R.string.preference_key_parenting_native_views), true).commit()
        BottomTabFunction.LEARN.navigate(main, session.injector().appStorage)
        session.settle()
        MemberSession.find(main.window.decorView, "Explore").let { (it.parent as View).performClick() }
        session.waitFor("Newborn sleep") { "Newborn sleep" in MemberSession.texts(main) }
        MemberSession.find(main.window.decorView, "Newborn sleep").let { v -> generateSequence(v) { it.parent as? View }.first { it.isClickable }.performClick() }
        session.settle()
        // pat follows the Newborn sleep topic: it opens its topic screen.
        assertTrue(screen(main).toString(), screen(main) is ParentingTopicFragment)
    }
}
