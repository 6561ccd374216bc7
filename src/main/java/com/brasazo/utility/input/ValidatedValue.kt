/*
 * Immutable snapshot of an input value with its validity, flag and view, which mapValue
 * transforms.
 */
package com.brasazo.utility.input

import android.view.View

open class ValidatedValue<T>(
    val value: T,
    val isValid: Boolean,
    val isFlagged: Boolean,
    val view: View?,
) {
    fun <U> mapValue(mutator: (T) -> U) : ValidatedValue<U> {
        return ValidatedValue(
            value = mutator(value),
            isValid = isValid,
            isFlagged = isFlagged,
            view = view,
        )
    }

    override fun toString(): String {
        // v is isValid, c is isFlagged, and view is omitted.
        return "ValidatedValue(value=$value, v=$isValid, c=$isFlagged)"
    }
}
