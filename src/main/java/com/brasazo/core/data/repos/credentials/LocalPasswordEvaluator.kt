/*
 * Checks a password on the device, without a network call. A candidate that is too short, or that
 * matches a weak pattern, gets a rejected evaluation carrying an error string resource; any other
 * candidate gets an accepted strong one. The minimum length and both colors are read from
 * resources once, at construction.
 */
package com.brasazo.core.data.repos.credentials

import android.app.Application
import androidx.core.content.ContextCompat
import com.brasazo.android.member.R
import java.util.regex.Pattern
import unnamed.Logger

class LocalPasswordEvaluator(application: Application) {
    private val minimumLength: Int = application.resources
        .getInteger(R.integer.minimum_password_length)

    private val weakColor: Int = ContextCompat.getColor(application, PasswordStrengthLevel.WEAK.colorRes)
    private val strongColor: Int = ContextCompat.getColor(application, PasswordStrengthLevel.STRONG.colorRes)

    /**
     * Rejected results always report strength 2.0 out of 15.0, drawn in the weak color.
     */
    private val rejectedEvaluation: (String, Int) -> PasswordEvaluation =
        { pw, msg -> PasswordEvaluation(pw, 2.0, 15.0, weakColor, false, msg, emptyList()) }

    private val acceptedEvaluation: (String) -> PasswordEvaluation =
        { pw -> PasswordEvaluation(pw, PasswordStrengthLevel.STRONG.strength, 15.0, strongColor, true, 0, emptyList()) }

    fun evaluate(candidate: String): PasswordEvaluation =
        when {
            // The length check runs first, so a short candidate gets the too-short message even if
            // it also fits the weak pattern.
            candidate.length < minimumLength -> rejectedEvaluation(candidate, R.string.error_password_too_short)
            // matches() needs the whole candidate to fit one alternative. "abababab" is a repeated
            // "ab", so it is rejected; "abababaX" fits none and is accepted.
            weakPasswordPattern.matcher(candidate).matches() -> rejectedEvaluation(candidate, R.string.error_enter_stronger_password)
            else -> acceptedEvaluation(candidate)
        }.also {
            // Only the logged copy hides the password; the returned evaluation still holds it.
            Logger.d("local pw eval: %s", it.copy(password = "***"))
        }

    companion object {
        // Passwords matching this pattern are weak and should be rejected
        private val weakPasswordPattern: Pattern =
            Pattern.compile("""^(.)\1+|(..)\2+|(...)\3+|.{1,7}|12345678|(?i)password$""")
    }
}
