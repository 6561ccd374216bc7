/*
 * Drives ChangePasswordView and PasswordResetView as the content of a themed AppCompatActivity.
 * Each test types into the view's fields, checks which errors appear and whether the submit button
 * is enabled, and collects what the view emits. Password changes are emitted through changeRequest
 * and reset emails through submitSource. Subscriptions are made before any typing, so every
 * emission is captured.
 */
package com.brasazo.core.startup.credentials

import android.app.Application
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.credentials.LocalPasswordEvaluator
import com.brasazo.core.startup.credentials.change.ChangePasswordView
import com.brasazo.core.startup.credentials.change.PasswordChangeRequest
import com.brasazo.core.startup.credentials.reset.PasswordResetView
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Changing the password (old, new and repeated password) and asking for a reset link by email.
 */
@RunWith(RobolectricTestRunner::class)
class PasswordViewsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The theme is set on the activity before setup creates it, so the Material widgets in these
     * views inflate under the app theme.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
    private val context = activity

    /**
     * Setting text and then idling the main looper lets the views' asynchronous checks finish
     * before the assertions run.
     */
    private fun EditText.type(text: String) {
        setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun updateIsOfferedOnlyForAStrongNewPasswordRepeatedExactly() {
        val view = ChangePasswordView(context)
        // The view is attached as the activity's content before its evaluator is set or its fields
        // are typed into.
        activity.setContentView(view)
        val evaluator = LocalPasswordEvaluator(app)
        // The view judges new passwords only through this evaluator property, which here wraps the
        // synchronous local evaluator in a Single.
        view.evaluator = { pw -> Single.fromCallable { evaluator.evaluate(pw) } }
        val requests = mutableListOf<PasswordChangeRequest>()
        view.changeRequest.subscribe { requests += it }
        val update = view.findViewById<Button>(R.id.updateButton)

        view.findViewById<EditText>(R.id.oldPassword).type("Sunflower#2024")
        // A weak new password, even one repeated exactly, keeps the button off and shows the
        // strength error on the new-password container without any focus change.
        view.findViewById<EditText>(R.id.newPassword).type("password")
        view.findViewById<EditText>(R.id.verifyPassword).type("password")
        assertFalse(update.isEnabled)
        assertEquals(app.getString(R.string.message_enter_stronger_password),
            view.findViewById<TextInputLayout>(R.id.newPasswordContainer).error)

        view.findViewById<EditText>(R.id.newPassword).type("Tulip-Harbor-93")
        // Two strong passwords that differ only in their last two digits still disable the button,
        // and the mismatch error goes on the repeat field.
        view.findViewById<EditText>(R.id.verifyPassword).type("Tulip-Harbor-39")
        assertFalse(update.isEnabled)
        assertEquals(app.getString(R.string.message_passwords_do_not_match),
            view.findViewById<TextInputLayout>(R.id.verifyPasswordContainer).error)

        view.findViewById<EditText>(R.id.verifyPassword).type("Tulip-Harbor-93")
        assertTrue(update.isEnabled)
        update.performClick()
        // A single request carries only the old and new passwords; the repeated password is not
        // part of it.
        assertEquals(listOf(PasswordChangeRequest("Sunflower#2024", "Tulip-Harbor-93")), requests)
    }

    @Test
    fun aResetIsAskedForOnlyWithAValidEmail() {
        val view = PasswordResetView(context)
        activity.setContentView(view)
        val sent = mutableListOf<String>()
        view.submitSource.subscribe { sent += it }
        val email = view.findViewById<EditText>(R.id.resetEmail)

        // Both the submit button and the keyboard's send action are tried with an invalid address,
        // and neither emits.
        email.type("alice@")
        view.findViewById<Button>(R.id.mainSubmit).performClick()
        email.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertTrue(sent.isEmpty())
        assertEquals(app.getString(R.string.prompt_enter_valid_email),
            view.findViewById<TextInputLayout>(R.id.resetEmailContainer).error)

        email.type("alice@example.com")
        view.findViewById<Button>(R.id.mainSubmit).performClick()
        // Only the valid address appears; the earlier rejected attempts were not queued and sent
        // later.
        assertEquals(listOf("alice@example.com"), sent)
    }
}
