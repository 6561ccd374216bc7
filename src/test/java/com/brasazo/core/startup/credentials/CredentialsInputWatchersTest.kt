/*
 * Tests the credential input watchers on real TextInputLayout and TextInputEditText pairs under
 * Robolectric. Each test builds fields, attaches watchers, and types by setting text and then
 * idling the main looper. It then reads both the ValidatedCharSequence values the watchers emit
 * and the error text shown on the layout. Focus loss is simulated by calling the field's focus
 * listener directly. An error shows only after focus is lost, except when a password that had been
 * acceptable fails again.
 */
package com.brasazo.core.startup.credentials

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.ContextThemeWrapper
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.credentials.LocalPasswordEvaluator
import com.brasazo.core.startup.credentials.support.passwordQualityWatcher
import com.brasazo.utility.input.ValidatedCharSequence
import com.brasazo.utility.input.emailInputWatcher
import com.brasazo.utility.input.passwordLengthWatcher
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The input rules of the log-in and sign-up forms: the password strength watcher of the sign-up
 * form, and the email and password-length watchers the log-in form combines to enable its button.
 */
@RunWith(RobolectricTestRunner::class)
class CredentialsInputWatchersTest {

    /**
     * The application context supplies string and integer resources and backs the local password
     * evaluator.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Material text fields need an AppCompat or Material theme, so the activity is wrapped with
     * the app theme before any field is built from it.
     */
    private val context = ContextThemeWrapper(Robolectric.buildActivity(Activity::class.java).setup().get(), R.style.AppTheme)

    /**
     * The edit text is added to the layout, so the layout adopts it as its field; watchers
     * attached to the layout then act on this edit text.
     */
    private fun field(): Pair<TextInputLayout, TextInputEditText> {
        val layout = TextInputLayout(context)
        val edit = TextInputEditText(layout.context)
        layout.addView(edit, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return layout to edit
    }

    /**
     * Idling the main looper runs the work the watchers post, so their emissions and error changes
     * are in place before the next assertion.
     */
    private fun type(edit: TextInputEditText, text: String) {
        edit.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Calls the listener the watcher installed instead of moving focus; a field with no listener
     * set would throw here.
     */
    private fun loseFocus(edit: TextInputEditText) = edit.onFocusChangeListener.onFocusChange(edit, false)

    @Test
    fun passwordStrengthIsJudgedAsTypedAndAWeakenedPasswordShowsWhyItFails() {
        val evaluator = LocalPasswordEvaluator(app)
        val (layout, edit) = field()
        val results = mutableListOf<ValidatedCharSequence>()
        // The evaluator runs the synchronous local evaluation inside a Single, so the watcher gets
        // the verdict as soon as it subscribes.
        layout.passwordQualityWatcher({ pw -> Single.fromCallable { evaluator.evaluate(pw) } }, 0)
            .subscribe { results += it }

        // Ten copies of one letter is judged not strong enough.
        type(edit, "aaaaaaaaaa")
        assertFalse(results.last().isValid)
        // Still typing: no error until the field is left.
        assertTrue(layout.error.isNullOrEmpty())
        loseFocus(edit)
        assertEquals(app.getString(R.string.error_enter_stronger_password), layout.error)

        type(edit, "Tulip-Harbor-93")
        assertTrue(results.last().isValid)
        assertTrue(layout.error.isNullOrEmpty())

        // From acceptable to failing: the new evaluation's criticism shows at once.
        type(edit, "12345678")
        assertFalse(results.last().isValid)
        assertEquals(app.getString(R.string.error_enter_stronger_password), layout.error)
    }

    @Test
    fun logInIsPossibleOnlyWithAValidEmailAndALongEnoughPassword() {
        val (emailLayout, email) = field()
        val (passwordLayout, password) = field()
        val states = mutableListOf<Boolean>()
        // combineLatest emits only after both watchers have emitted once, and then pairs each new
        // value with the other's latest, so the last state always reflects both fields.
        Observables.combineLatest(
            emailLayout.emailInputWatcher(R.string.prompt_enter_valid_email, null, true),
            passwordLayout.passwordLengthWatcher(R.string.message_password_too_short, null)
        ).subscribe { (e, p) -> states += e.isValid && p.isValid }

        // An address with nothing after the @ counts as invalid.
        type(email, "alice@")
        type(password, "Sunflower#2024")
        assertFalse(states.last())
        loseFocus(email)
        assertEquals(app.getString(R.string.prompt_enter_valid_email), emailLayout.error)

        type(email, "alice@example.com")
        assertTrue(states.last())
        // A valid email clears the error to null rather than to an empty string.
        assertNull(emailLayout.error)

        // The minimum comes from resources, so the test follows the configured value; for a
        // minimum of 8 it types 7 x's, the longest password that is still too short.
        val minimum = app.resources.getInteger(R.integer.minimum_password_length)
        type(password, "x".repeat(minimum - 1))
        assertFalse(states.last())
        loseFocus(password)
        assertEquals(app.getString(R.string.message_password_too_short), passwordLayout.error)
    }
}
