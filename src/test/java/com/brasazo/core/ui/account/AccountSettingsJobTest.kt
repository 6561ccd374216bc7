package com.brasazo.core.ui.account

import com.brasazo.core.MainActivity
import com.brasazo.core.ScriptRun
import com.brasazo.core.dashboard.MemberSession
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Me tab opens the member's account settings, as the start command drives the app. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsJobTest {
    @get:Rule
    val session = MemberSession(logIn = false)

    @Test
    fun theMeTabOpensTheMembersAccountSettings() {
        val run = ScriptRun()
        run.launch()
        listOf("tap #logInButton", "type #usernameInput ${MemberSession.EMAIL}", "type #passwordInput ${MemberSession.PASSWORD}",
            "tap #loginButton", "wait 2000", "tap #acceptButton", "wait 2000", "tap #action_me", "wait 1500", "tap Account settings", "wait 2000").forEach { run.perform(it) }
        assertTrue(run.screen(), run.current() is MainActivity && run.screen().contains("| Account settings | First name | Alice |"))
    }
}
