/*
 * Checks that a text watcher on an EditText emits one validated value per edit. Each value is
 * valid by the given check and flagged when it differs from the text the field held when the
 * watcher was attached. The email check is tested on its own as well.
 */
package com.brasazo.utility.input

import android.content.Context
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.brasazo.utility.extensions.isValidEmail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextInputWatcherTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun eachEditIsCheckedAndFlaggedWhenItDiffersFromTheInitialText() {
        val field = EditText(context).apply { setText("old@example.com") }
        var validCalls = 0
        val updates = mutableListOf<ValidatedCharSequence>()
        // Three edits give three updates, so the text already in the field at subscription adds
        // none; onValid runs only for the two edits that pass.
        field.textInputWatcher(CharSequence::isValidEmail, onValid = { validCalls++ })
            .subscribe { updates += it }

        field.setText("not an email")
        field.setText("new@example.com")
        field.setText("old@example.com")

        assertEquals(listOf(false, true, true), updates.map { it.isValid })
        // Typing the starting text back in clears the flag, though the value stays valid.
        assertEquals(listOf(true, true, false), updates.map { it.isFlagged })
        assertEquals(2, validCalls)
        assertNull(field.error)
    }

    @Test
    fun emailCheckNeedsAnAddressShape() {
        assertTrue("a.b@c.org".isValidEmail())
        assertFalse("a.b@".isValidEmail())
        assertFalse("".isValidEmail())
    }
}
