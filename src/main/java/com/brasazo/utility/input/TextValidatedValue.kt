/*
 * Holds validated text, exposing it as text as well as the inherited value.
 */
package com.brasazo.utility.input

import android.view.View

class TextValidatedValue(
    val text: CharSequence,
    isValid: Boolean,
    isFlagged: Boolean,
    view: View?,
) : ValidatedValue<CharSequence>(text, isValid, isFlagged, view)
typealias ValidatedCharSequence = TextValidatedValue
