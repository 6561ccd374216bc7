package com.brasazo.core.startup.credentials.support

import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.textChanges
import com.brasazo.core.data.repos.credentials.PasswordEvaluation
import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.utility.input.ValidatedCharSequence
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Text input related extensions.
 */

/**
 *
 * Extracts the password in the [TextInputLayout] and returns [Observable] of [ValidatedCharSequence].
 * Has more granular callbacks that help in form validation.
 *
 * @param evaluator should responsible for evaluating user typed password
 * @param reserved not used
 * @param onEvaluated will provide a validation result of [PasswordEvaluation]
 * @param onTextChanged will be fired when a text changes
 * @param onFocusChanged will be fired when focus changes in [TextInputLayout]
 */
fun TextInputLayout.passwordQualityWatcher(
    evaluator: (newPassword: String) -> Single<PasswordEvaluation>,
    reserved: Int,
    onEvaluated: ((newPasswordEvaluation: PasswordEvaluation) -> Unit)? = null,
    onTextChanged: (() -> Unit)? = null,
    onFocusChanged: ((focused: Boolean) -> Unit)? = null
): Observable<ValidatedCharSequence> {

    // Reads the layout's current edit text at call time, so focus loss sees the latest text, not a
    // captured copy.
    val enteredPassword = { (editText as? TextView)?.text }
    val editText = editText as? TextView

    // Without an edit text no listener is set and the stream completes empty.
    return editText?.run {
        // wait for focus loss and pick up values for error, if any
        var latestPasswordEvaluation: PasswordEvaluation? = null
        // Replaces any focus listener already on this edit text.
        this@run.setOnFocusChangeListener { _, focused ->
            if (!focused) {
                val password = enteredPassword()
                // Empty or blank input never gets an error on focus loss.
                if (!password.isNullOrBlank()) {
                    // without an evaluation yet there is no criticism to show
                    latestPasswordEvaluation?.let { evaluation ->
                        if (!evaluation.acceptable) {
                            this@passwordQualityWatcher.error = this@passwordQualityWatcher.context.getString(
                                evaluation.criticism
                            )
                        }
                    }
                }
            }
            // Called on both focus gain and loss, after any error is set.
            onFocusChanged?.invoke(focused)
        }

        // Skipping the initial value means only edits are evaluated, not the text present at
        // subscription.
        this.textChanges()
            .skipInitialValue()
            .doOnNext { onTextChanged?.invoke() }
            .switchMap { evaluator(it.toString()).toObservable() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { evaluation ->
                onEvaluated?.invoke(evaluation)
                // Blank or acceptable input resets the error.
                if (evaluation.password.isNotBlank() && !evaluation.acceptable) {
                    // only show error when switching from passing to a failing state
                    if (latestPasswordEvaluation?.acceptable == true && !evaluation.acceptable) {
                        // A criticism id of 0 gives an empty error instead of a resource lookup.
                        this@passwordQualityWatcher.error = evaluation.criticism.nullIfMatching { it == 0 }?.run {
                            this@passwordQualityWatcher.context.getString(this)
                        } ?: ""
                    }
                } else {
                    this@passwordQualityWatcher.error = ""
                }

                // Stored after the comparison so the next evaluation, and focus loss, treat this
                // one as the previous state.
                latestPasswordEvaluation = evaluation
            }
            .map { evaluation ->
                ValidatedCharSequence(evaluation.password, evaluation.acceptable, true, this@run)
            }
    } ?: Observable.empty()
}
