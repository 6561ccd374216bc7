package com.brasazo.core.dashboard

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.MemberSession.Companion.find
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import com.brasazo.core.navigation.NavVector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest {

    @get:Rule
    val session = MemberSession()

    @Test
    fun theHomeDashboardShowsTheBackendsCardsAndACardActionNavigates() {
        val screen = session.open(NavVector.Dashboard())
        val shown = texts(screen)
        assertTrue(shown.toString(), shown.containsAll(listOf("Week 12", "Book your first appointment", "Had your baby?")))

        find(screen.window.decorView, "Book").performClick()
        session.settle()
        val host = (screen as FragmentActivity).supportFragmentManager.primaryNavigationFragment as NavHostFragment
        assertEquals(R.id.getCareFragment, host.navController.currentDestination?.id)
    }

    @Test
    fun backFromAPushedScreenReturnsToTheMainScreenWhichStays() {
        val screen = session.open(NavVector.FindCare())
        val host = (screen as FragmentActivity).supportFragmentManager.primaryNavigationFragment as NavHostFragment
        assertEquals(R.id.getCareFragment, host.navController.currentDestination?.id)

        screen.onBackPressed()
        session.settle(500)
        assertEquals(R.id.mainFragment, host.navController.currentDestination?.id)
        assertFalse(screen.isFinishing)

        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
