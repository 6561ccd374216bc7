package com.brasazo.core.transitions

import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import com.brasazo.core.navigation.NavVector
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyProgramsFragmentTest {

    @get:Rule
    val session = MemberSession()

    @Test
    fun myProgramsShowsTheActiveTrackWithItsTransitions() {
        val screen = session.open(NavVector.MyPrograms())
        val shown = texts(screen)
        assertTrue(shown.toString(), shown.containsAll(listOf("Support through your pregnancy", "I had my baby")))
    }
}
