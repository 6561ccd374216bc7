/*
 * Turns edit fields into RxJava streams of validated text. Each text change becomes a
 * ValidatedCharSequence holding the text, the validator's result and whether it differs from the
 * text present when the watcher was created. A focus listener reports an error when the field
 * loses focus with invalid text, and a later valid emission clears it. The TextInputLayout
 * variants all go through textInputWatcher with a specific validator, while the EditText variant
 * routes errors through watchTextView's onInvalid callback.
 */
package com.brasazo.utility.input

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.textChanges
import com.brasazo.android.member.R
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib
import com.brasazo.joint.utility.extensions.takeIfMatching
import com.brasazo.utility.extensions.isValidEmail
import com.brasazo.utility.extensions.setTextAppearanceCompat
import io.reactivex.Observable

/**
 * Extension for [EditText] that returns an [Observable] of the text changes, each one paired with the
 * result of [validate] and whether it differs from the initial text.
 *
 * When the view loses focus with invalid text, [errorMsg] is shown as the error; it is cleared again
 * once a valid text comes in. [onValid] is invoked for every flagged update.
 */
fun EditText.textInputWatcher(
    validate: (CharSequence) -> Boolean = { true },
    errorMsg: Int? = null,
    onValid: (() -> Unit)? = null,
    skipInitialValue: Boolean = true
) = watchTextView(this, validate = validate, { isInvalid ->
    error = errorMsg?.let { context.getString(it) }?.takeIfMatching { isInvalid }
}, onValid = onValid, skipInitialValue = skipInitialValue)

/**
 * Uses the given view, or else the value's own view; if neither is a TextView nothing happens. A
 * null value gets the null-entry style, and isFlagged false or null gets the clean style.
 */
fun <T> ValidatedValue<T>.highlightText(view: TextView? = null) {
    (view ?: this.view as? TextView)?.apply {
        setTextAppearanceCompat(
            when {
                value == null -> R.style.NullEntryTextAppearance
                isFlagged != true -> R.style.CleanEntryTextAppearance
                else -> R.style.ChangedEntryTextAppearance
            }
        )
    }
}

/**
 * This is for [TextInputLayout]s configured as edit texts.
 * See [EditText.textInputWatcher]
 */
fun TextInputLayout.textInputWatcher(
    validate: (CharSequence) -> Boolean,
    @StringRes errorMsg: Int?,
    onValid: (() -> Unit)?,
    skipInitialValue: Boolean
): Observable<ValidatedCharSequence> {
    // Reads the text lazily so the focus listener sees the current text at focus loss rather than
    // a snapshot.
    val getText = { editText?.text }
    // Taken once per call, so isFlagged compares each emission with this text. For example, with
    // initial "abc", typing "abcd" is flagged and deleting back to "abc" is not.
    val initialText = getText().toString()
    // Without an inner edit text the result is an empty stream and no listener is installed.
    // Otherwise setting onFocusChangeListener replaces any listener already on the edit text.
    return editText?.let { view ->
        view.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val text = getText()
                // With a null errorMsg this sets the error to null, so nothing is shown.
                if (text == null || !validate(text)) error = errorMsg?.let { context.getString(it) }
            }
        }
        (if (skipInitialValue) view.textChanges().skipInitialValue() else view.textChanges())
            .map { ValidatedCharSequence(it, validate(it), isFlagged = it.toString() != initialText, view = view) }
            .doOnNext(ValidCallbackConsumer(this, validate, getText, errorMsg, skipInitialValue, initialText, onValid))
            .doOnNext { if (it.isValid) error = null }
    } ?: Observable.empty()
}

/**
 * Validity is decided by the isValidEmail extension on the current text.
 */
fun TextInputLayout.emailInputWatcher(
    @StringRes errorMsg: Int? = null,
    onValid: (() -> Unit)? = null,
    skipInitialValue: Boolean = true
) = textInputWatcher(CharSequence::isValidEmail, errorMsg = errorMsg, onValid = onValid, skipInitialValue = skipInitialValue)

/**
 * Whitespace-only text such as "   " counts as invalid.
 */
fun TextInputLayout.nonBlankInputWatcher(
    @StringRes errorMsg: Int? = null,
    onValid: (() -> Unit)? = null,
    skipInitialValue: Boolean = true
) = textInputWatcher(
    { !it.isBlank() },
    onValid = onValid,
    errorMsg = errorMsg,
    skipInitialValue = skipInitialValue
)

fun TextInputLayout.passwordLengthWatcher(
    @StringRes errorMsg: Int?,
    onValid: (() -> Unit)? = null,
    skipInitialValue: Boolean = true
): Observable<ValidatedCharSequence> {
    // Read from resources once per call. If the resource were 8, "abcdefg" would be invalid and
    // "abcdefgh" valid.
    val minLen = resources.getInteger(R.integer.minimum_password_length)
    return textInputWatcher(
        { it.length >= minLen },
        errorMsg = errorMsg,
        onValid = onValid,
        skipInitialValue = skipInitialValue
    )
}

/**
 * Validity is delegated to the formatter's isValid for every emitted text.
 */
fun TextInputLayout.phoneNumberInputWatcher(
    phoneNumberFormatter: PhoneNumberFormatterLib,
    @StringRes errorMsg: Int? = null,
    onValid: (() -> Unit)? = null,
    skipInitialValue: Boolean = true
) = textInputWatcher(
    phoneNumberFormatter::isValid,
    errorMsg = errorMsg,
    onValid = onValid,
    skipInitialValue = skipInitialValue
)

/**
 * Calls onInvalid(true) when focus is lost with invalid text and onInvalid(false) on every valid
 * emission. The ValidationObserver step runs before that clearing step.
 */
private fun watchTextView(
    view: TextView,
    validate: (CharSequence) -> Boolean,
    onInvalid: (Boolean) -> Unit,
    onValid: (() -> Unit)? = null,
    skipInitialValue: Boolean
): Observable<ValidatedCharSequence> {
    // Snapshot for isFlagged; with skipInitialValue false the first emission equals it and is
    // never flagged.
    val initialText = view.text.toString()
    return (view as? TextView)?.let { textView ->
        textView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val text = view.text
                if (text == null || !validate(text)) {
                    onInvalid(true)
                }
            }
        }
        (if (skipInitialValue) textView.textChanges().skipInitialValue() else textView.textChanges())
            .map { ValidatedCharSequence(it, validate(it), isFlagged = it.toString() != initialText, view = textView) }
            .doOnNext(ValidationObserver(view, validate, onInvalid, skipInitialValue, initialText, onValid))
            .doOnNext { if (it.isValid) onInvalid(false) }
    } ?: Observable.empty()
}
