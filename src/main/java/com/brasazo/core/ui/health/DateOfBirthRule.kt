package com.brasazo.core.ui.health

import com.brasazo.android.member.R
import org.threeten.bp.LocalDate

// Returns the error message for an invalid date of birth, or null when it is valid
fun validateDateOfBirth(date: LocalDate?, today: LocalDate = LocalDate.now()): Int? =
    when {
        date == null -> R.string.date_of_birth_missing_error
        // Must stay ahead of the under-13 branch: every future date also passes that branch's
        // check, so swapping them would show the under-13 message for future dates.
        date.isAfter(today) -> R.string.date_of_birth_in_future_error
        // The cutoff is exclusive: a birth date exactly 13 years before today is not after it,
        // so it is valid.
        date.isAfter(today.minusYears(13)) -> R.string.date_of_birth_under_13_error
        else -> null
    }
