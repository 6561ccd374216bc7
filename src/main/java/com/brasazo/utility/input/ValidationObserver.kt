/*
 * Consumer for the TextView watcher: onValid runs on every emission that differs from the initial
 * text. Validity plays no part, since only isFlagged is checked.
 */
package com.brasazo.utility.input

import android.widget.TextView
import io.reactivex.functions.Consumer

internal class ValidationObserver(
    view: TextView,
    private val validate: (CharSequence) -> Boolean,
    private val onInvalid: (Boolean) -> Unit,
    skipInitialValue: Boolean,
    initialText: String,
    private val onValid: (() -> Unit)? = null
) : Consumer<ValidatedCharSequence> {

    override fun accept(validatedTextUpdate: ValidatedCharSequence) {
        if (validatedTextUpdate.isFlagged) onValid?.invoke()
    }

}
