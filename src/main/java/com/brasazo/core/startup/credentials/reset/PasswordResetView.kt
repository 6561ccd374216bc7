/*
 * Turns a password-recovery form into a stream of email addresses that callers read from
 * submitSource; a submission with a valid address pushes the field's text into submitSubject. Each
 * text change is mapped to email validity, which tints the submit button and sets submitEnabled.
 * That flag gates both the button click and the keyboard action. Error text on the container
 * follows focus changes, submit attempts and the validity stream.
 */
package com.brasazo.core.startup.credentials.reset

import android.content.Context
import android.util.AttributeSet
import android.util.Patterns
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brasazo.android.member.R
import com.brasazo.joint.utility.extensions.invokeIfTrue
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.hideKeyboard
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.view_password_recovery.view.*
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.rxkotlin.plusAssign

class PasswordResetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val submitSubject = PublishSubject.create<String>()
    /**
     * Holds the latest result from bindEmailValidation; it starts false until the text matches an
     * email address.
     */
    private var submitEnabled = false
    private val disposables = CompositeDisposable()
    val submitSource: Observable<String>
        get() = submitSubject

    init {
        LayoutInflater.from(context).inflate(R.layout.view_password_recovery, this)

        // Blur flags only non-blank invalid text, so an empty field shows no error; focus clears
        // any error.
        resetEmail.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                showEmailError(false)
            } else {
                resetEmailContainer.error = null
            }
        }

        // Returning true for GO or SEND marks the action handled; other ids return false.
        resetEmail.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener isSubmitAction(actionId)
        }

        // updateSubmitButton only recolors the button, so clicks still arrive and this flag is
        // what blocks them.
        mainSubmit.setOnClickListener {
            if (submitEnabled) {
                submit()
            }
        }

        bindEmailValidation()
    }

    private fun updateSubmitButton(enabled: Boolean) {
        mainSubmit.setTextColor(
            ContextCompat.getColor(
                context,
                if (enabled) R.color.enabledButtonTextInverse else R.color.disabledButtonTextInverse
            )
        )
        submitEnabled = enabled
    }

    private fun submit() {
        // Hide the keyboard before submitting or showing the error
        findActivity()?.hideKeyboard()

        // The false branch is reached only from the keyboard action, because clicks are filtered
        // above.
        if (submitEnabled) {
            submitSubject.onNext(resetEmail.text.toString())
        } else {
            showEmailError(true)
        }
    }

    private fun isInvalidEmail(input: CharSequence) = !input.isBlank() && !isValidEmail(input)

    private fun isValidEmail(input: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(input).matches()
    }

    private fun isSubmitAction(actionId: Int) =
        isSubmitActionId(actionId).apply {
            invokeIfTrue(this, { submit() })
        }

    private fun isSubmitActionId(actionId: Int) =
        actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND

    private fun bindEmailValidation() {
        disposables += RxTextView
            .textChanges(resetEmail)
            .map { isValidEmail(it) }
            .distinctUntilChanged()
            .doOnNext { if (it) resetEmailContainer.error = null }
            .subscribe { updateSubmitButton(it) }
    }

    private fun showEmailError(onSubmit: Boolean) {
        resetEmailContainer.error =
            resetEmail.text?.let { editable ->
                when {
                    // On submit a blank field counts as invalid, because "" fails the pattern.
                    onSubmit && !isValidEmail(editable) -> getStringById(R.string.prompt_enter_valid_email)
                    !onSubmit && isInvalidEmail(editable) -> getStringById(R.string.prompt_enter_valid_email)
                    else -> null
                }
            }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the text-change subscription so it stops updating this view.
        disposables.dispose()
    }
}
