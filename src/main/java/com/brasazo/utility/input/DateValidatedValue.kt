/*
 * Ties a klock Date to its validity, flag state and originating view.
 */
package com.brasazo.utility.input

import android.view.View
import com.soywiz.klock.Date

class DateValidatedValue(
    date: Date,
    isValid: Boolean,
    isFlagged: Boolean,
    view: View?,
) : ValidatedValue<Date>(date, isValid, isFlagged, view)
