package com.brasazo.utility.input

import android.view.View

/**
 * The entered text is kept both as text and as value.
 */
class TextValidatedValue(
    val text: CharSequence,
    valid: Boolean,
    flagged: Boolean,
    view: View?,
) : ValidatedValue<CharSequence>(text, valid, flagged, view)
