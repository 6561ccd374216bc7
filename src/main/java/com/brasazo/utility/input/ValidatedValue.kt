package com.brasazo.utility.input

import android.view.View

open class ValidatedValue<T>(
    val value: T,
    val valid: Boolean,
    val flagged: Boolean,
    val view: View?,
) {
    /**
     * Only the value changes; valid, flagged and view carry over.
     */
    fun <U> mapValue(mutator: (T) -> U) : ValidatedValue<U> {
        return ValidatedValue(
            value = mutator(value),
            valid = valid,
            flagged = flagged,
            view = view,
        )
    }

    /**
     * Labels valid as v and flagged as c, and omits view.
     */
    override fun toString(): String {
        return "ValidatedValue(value=$value, v=$valid, c=$flagged)"
    }
}
