/*
 * Runs two-factor authentication end to end through the real screens and the MemberSession
 * backend. Texted codes are read back with backend.lastSmsCode keyed by the bare ten digits. Setup
 * may also enable or disable it directly through the user repository. After each click the test
 * settles the session, so navigation and requests finish before it checks the current screen,
 * dialogs or the state from state(). The checks cover turning it on and off, cancelling the off
 * dialog, a failure while in the background, and bad input.
 */
package com.brasazo.core.ui.account.mfa

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.brasazo.android.member.R
import com.brasazo.core.Device
import com.brasazo.core.MainActivity
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.screen
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.model.enums.MultiFactorAuthenticationState
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Two-factor authentication turned on (intro, phone number, texted code) and off again, through the screens. */
@RunWith(RobolectricTestRunner::class)
class MfaJobTest {

    @get:Rule
    val session = MemberSession()

    /**
     * Lazy, because the rule sets up the session only after the test instance is built; injecting
     * in a plain initializer would run too early.
     */
    private val userRepo by lazy { MultiFactorAuthenticationStateFragment().also { session.injector().inject(it) }.userRepo }

    /**
     * Logs out and refreshes the user so the state comes from a fresh fetch, then returns only the
     * authentication state.
     */
    private fun state() = session.await { userRepo.logout(); userRepo.refreshUser().multiFactorAuthenticationState }

    @Test
    fun enableWithTheTextedCodeThenDisable() {
        val activity = session.open(NavVector.MfaIntro(null))
        activity.findViewById<View>(R.id.getStartedButton).performClick()
        session.settle()
        assertTrue(screen(activity) is MultiFactorAuthenticationVerifyPhoneNumberFragment)
        // The number is typed with punctuation; the confirm screen below names only its last four
        // digits, "4567".
        activity.findViewById<EditText>(R.id.phoneNumberInput).setText("(555) 123-4567")
        activity.findViewById<View>(R.id.sendCodeButton).performClick()
        session.settle()
        assertTrue(screen(activity) is MultiFactorAuthenticationConfirmCodeFragment)
        assertEquals(activity.getString(R.string.body_multi_factor_authentication_confirm_code_text, "4567"),
            activity.findViewById<TextView>(R.id.bodyText).text.toString())
        // The code texted for the number is read from the backend and typed in, as the member
        // would.
        activity.findViewById<EditText>(R.id.verificationCodeEditView).setText(session.backend.lastSmsCode("5551234567"))
        activity.findViewById<View>(R.id.submitButton).performClick()
        session.settle()
        assertTrue(screen(activity) is MultiFactorAuthenticationCompletedFragment)
        assertEquals(MultiFactorAuthenticationState.ENABLED, state())

        // Navigates straight to the state screen, which must now show the switch on.
        activity.navigateTo(NavVector.MfaState(null))
        session.settle()
        val switch = activity.findViewById<SwitchCompat>(R.id.switchView)
        assertTrue(switch.isChecked)
        val now = SystemClock.uptimeMillis()
        // Only a touch-down is sent here, at (1, 1) inside the switch.
        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        session.settle(500)
        (org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView ?: activity.window.decorView)
            .findViewById<View>(R.id.confirmButton).performClick()
        session.settle()
        // It goes off once the code texted for it is entered; a resent code replaces the first.
        assertTrue(screen(activity) is MultiFactorAuthenticationConfirmCodeFragment)
        // A resend texts a new code, and lastSmsCode then returns that one, so the first code is
        // never entered.
        activity.findViewById<View>(R.id.resendCodeText).performClick()
        session.settle()
        activity.findViewById<EditText>(R.id.verificationCodeEditView).setText(session.backend.lastSmsCode("5551234567"))
        activity.findViewById<View>(R.id.submitButton).performClick()
        session.settle()
        // The spent code screen is not beneath the state screen it went on to.
        assertTrue(screen(activity) is MultiFactorAuthenticationStateFragment)
        // Going back from the state screen must not return to the spent code screen.
        Device.back(activity)
        session.settle()
        assertFalse(screen(activity) is MultiFactorAuthenticationConfirmCodeFragment)
        assertEquals(MultiFactorAuthenticationState.DISABLED, state())
        // Off, the state screen still names the phone the codes went to.
        activity.navigateTo(NavVector.MfaState(null))
        session.settle()
        // Even with authentication off, the state screen names the same last four digits.
        assertEquals(activity.getString(R.string.body_multi_factor_authentication_state_text, "4567"), activity.findViewById<TextView>(R.id.bodyText).text.toString())
    }

    @Test
    fun aTapOnTheSwitchAsksOnceAndCancellingLeavesItOn() {
        // Turns authentication on directly through the repository, confirming with the texted
        // code, so the test starts from the enabled state.
        session.await { userRepo.verifyMultiFactorAuthentication(userRepo.enableMultiFactorAuthentication("5551234567"), session.backend.lastSmsCode("5551234567")) }
        val activity = session.open(NavVector.MfaState(null))
        val switch = activity.findViewById<SwitchCompat>(R.id.switchView)
        val now = SystemClock.uptimeMillis()
        // A full tap, down then up, at the same instant and point.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) switch.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1f, 1f, 0))
        session.settle(500)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancelButton).performClick()
        session.settle(500)
        // After cancelling, no dialog is left showing and the switch stays on.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        assertTrue(switch.isChecked)
    }

    /** The ask to turn it off is closed when its request fails after the app went to the background, without a crash. */
    @Test
    fun aDisableThatFailsInTheBackgroundClosesTheAsk() {
        session.await { userRepo.verifyMultiFactorAuthentication(userRepo.enableMultiFactorAuthentication("5551234567"), session.backend.lastSmsCode("5551234567")) }
        // A separate MainActivity controller is kept so the test can pause and stop it while the
        // request is pending.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().navigateTo(NavVector.MfaState(null))
        session.settle()
        val switch = main.get().findViewById<SwitchCompat>(R.id.switchView)
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) switch.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1f, 1f, 0))
        session.settle(500)
        // Turned off meanwhile from elsewhere, so the app's request fails.
        session.await { userRepo.verifyMultiFactorAuthentication(userRepo.disableMultiFactorAuthentication(), session.backend.lastSmsCode("5551234567")) }
        // The confirm click sends the disable request; the activity is paused and stopped before
        // settling, so the failure arrives while it is in the background.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmButton).performClick()
        main.pause().stop()
        session.settle()
        // After the failure, the confirm dialog is no longer among the current screen's child
        // fragments.
        assertNull(MemberSession.navScreen(main.get())!!.childFragmentManager.findFragmentByTag("CONFIRM_MFA_DISABLE_DIALOG"))
    }

    @Test
    fun aBadNumberOrAWrongCodeKeepsTheMemberOnTheScreenWithTheError() {
        val activity = session.open(NavVector.MfaVerifyPhone(null))
        // A number too short to send a code to keeps the member on the screen with the
        // phone-number error.
        activity.findViewById<EditText>(R.id.phoneNumberInput).setText("555 12")
        activity.findViewById<View>(R.id.sendCodeButton).performClick()
        session.settle(500)
        assertEquals(activity.getString(R.string.error_mfa_phone_number), activity.findViewById<EditText>(R.id.phoneNumberInput).error?.toString())

        activity.findViewById<EditText>(R.id.phoneNumberInput).setText("5551234567")
        activity.findViewById<View>(R.id.sendCodeButton).performClick()
        session.settle()
        val code = session.backend.lastSmsCode("5551234567")
        // Picks a code sure to differ from the one texted: if the real code is 000000 it enters
        // 111111, otherwise 000000.
        activity.findViewById<EditText>(R.id.verificationCodeEditView).setText(if (code == "000000") "111111" else "000000")
        activity.findViewById<View>(R.id.submitButton).performClick()
        session.settle()
        assertTrue(activity.findViewById<TextInputLayout>(R.id.verificationCodeLayout).error != null)
        assertTrue(screen(activity) is MultiFactorAuthenticationConfirmCodeFragment)
        // The wrong code leaves the error shown, the member on the confirm screen and
        // authentication still off.
        assertEquals(MultiFactorAuthenticationState.DISABLED, state())
    }
}
