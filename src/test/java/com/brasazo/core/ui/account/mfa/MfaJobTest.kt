package com.brasazo.core.ui.account.mfa

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.MeSession
import com.brasazo.joint.model.enums.MultiFactorAuthenticationState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.google.android.material.textfield.TextInputLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Two-factor authentication turned on (intro, phone number, texted code) and off again, through the screens. */
@RunWith(RobolectricTestRunner::class)
class MfaJobTest {

    @Test
    fun enableWithTheTextedCodeThenDisable() = MeSession().use { s ->
        s.signIn().open(NavVector.MfaIntro(null))
        s.find<android.view.View>(R.id.getStartedButton).performClick()
        s.waitFor("the phone number screen") { s.screen() is MultiFactorAuthenticationVerifyPhoneNumberFragment }
        s.find<EditText>(R.id.phoneNumberInput).setText("(555) 123-4567")
        s.find<android.view.View>(R.id.sendCodeButton).performClick()
        s.waitFor("the code screen") { s.screen() is MultiFactorAuthenticationConfirmCodeFragment }
        val code = s.server.lastSmsCode("5551234567")
        s.find<EditText>(R.id.verificationCodeEditView).setText(code)
        s.find<android.view.View>(R.id.submitButton).performClick()
        s.waitFor("the completed screen") { s.screen() is MultiFactorAuthenticationCompletedFragment }
        val userRepo = MultiFactorAuthenticationStateFragment().also { s.component.inject(it) }.userRepo
        assertEquals(MultiFactorAuthenticationState.ENABLED, s.await { userRepo.refreshUser().multiFactorAuthenticationState })

        s.open(NavVector.MfaState(null))
        s.waitFor("the switch on") { s.find<SwitchCompat>(R.id.switchView).isChecked }
        val now = SystemClock.uptimeMillis()
        s.find<SwitchCompat>(R.id.switchView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        s.idle()
        s.find<android.view.View>(R.id.confirmButton).performClick()
        s.waitFor("two-factor off") { s.await { userRepo.refreshUser().multiFactorAuthenticationState } == MultiFactorAuthenticationState.DISABLED }
    }

    @Test
    fun aWrongCodeShowsTheServersMessageAndKeepsTheCodeScreen() = MeSession().use { s ->
        s.signIn().open(NavVector.MfaVerifyPhone(null))
        s.find<EditText>(R.id.phoneNumberInput).setText("555 12")
        s.find<android.view.View>(R.id.sendCodeButton).performClick()
        s.idle()
        assertEquals(s.app.getString(R.string.error_mfa_phone_number), s.find<EditText>(R.id.phoneNumberInput).error?.toString())
        s.find<EditText>(R.id.phoneNumberInput).setText("5551234567")
        s.find<android.view.View>(R.id.sendCodeButton).performClick()
        s.waitFor("the code screen") { s.screen() is MultiFactorAuthenticationConfirmCodeFragment }
        val code = s.server.lastSmsCode("5551234567")
        s.find<EditText>(R.id.verificationCodeEditView).setText(if (code == "000000") "111111" else "000000")
        s.find<android.view.View>(R.id.submitButton).performClick()
        s.waitFor("the error") { s.find<TextInputLayout>(R.id.verificationCodeLayout).error != null }
        assertTrue(s.screen() is MultiFactorAuthenticationConfirmCodeFragment)
    }
}
