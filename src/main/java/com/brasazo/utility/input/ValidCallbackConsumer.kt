/*
 * Consumer for the TextInputLayout watcher that calls onValid for each emission whose text differs
 * from the initial text, whether or not it passed validation; only isFlagged decides.
 */
package com.brasazo.utility.input

import com.google.android.material.textfield.TextInputLayout
import io.reactivex.functions.Consumer

internal class ValidCallbackConsumer(
    layout: TextInputLayout,
    private val validate: (CharSequence) -> Boolean,
    getText: () -> CharSequence?,
    errorMsg: Int?,
    skipInitialValue: Boolean,
    initialText: String,
    val onValid: (() -> Unit)? = null
) : Consumer<ValidatedCharSequence> {

    override fun accept(validatedText: ValidatedCharSequence) {
        if (validatedText.isFlagged) onValid?.invoke()
    }
}
