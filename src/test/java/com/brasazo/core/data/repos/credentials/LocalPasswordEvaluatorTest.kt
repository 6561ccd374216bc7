/*
 * Checks what the evaluator reports for a password: whether it is acceptable, which string
 * resource criticises it, and its strength. Short passwords get the length message and weak
 * patterns get the stronger-password message.
 */
package com.brasazo.core.data.repos.credentials

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalPasswordEvaluatorTest {
    private val evaluator = LocalPasswordEvaluator(ApplicationProvider.getApplicationContext<Application>())

    @Test
    fun shortPasswordIsRejectedAsTooShortEvenWhenAlsoWeak() {
        // This input is both too short and a single repeated character, and the expected criticism
        // is the length one, so the length rule is reported ahead of the weakness rule.
        val result = evaluator.evaluate("aaaa")
        assertFalse(result.acceptable)
        assertEquals(R.string.error_password_too_short, result.criticism)
    }

    @Test
    fun weakPatternsAreRejectedAsWeak() {
        // Each sample is judged weak, not short: a repeated letter, repeated two- and
        // three-character blocks, a digit run and a mixed-case word; each sample is the assert
        // message, so a failure names it.
        listOf("aaaaaaaaaa", "abababababab", "abcabcabcabc", "12345678", "PassWord").forEach {
            val result = evaluator.evaluate(it)
            assertFalse(it, result.acceptable)
            assertEquals(it, R.string.error_enter_stronger_password, result.criticism)
        }
    }

    @Test
    fun otherPasswordIsAcceptedAsStrong() {
        val result = evaluator.evaluate("correct horse battery")
        assertTrue(result.acceptable)
        // The criticism is a string resource id, and 0 stands for no criticism.
        assertEquals(0, result.criticism)
        assertEquals(PasswordStrengthLevel.STRONG.strength, result.strength, 0.0)
    }
}
