/*
 * Pins today to 15 June 2026, so validateDateOfBirth gives the same results on any day: an error
 * string for a missing, future or under-13 date, and null for a birthday exactly 13 years back.
 */
package com.brasazo.core.ui.health

import com.brasazo.android.member.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.threeten.bp.LocalDate

class DateOfBirthRuleTest {
    private val today = LocalDate.of(2026, 6, 15)

    @Test
    fun missingFutureAndUnder13AreRejectedAndThirteenthBirthdayPasses() {
        assertEquals(R.string.date_of_birth_missing_error, validateDateOfBirth(null, today))
        // A future date is also under 13; the future-date message wins.
        assertEquals(R.string.date_of_birth_in_future_error, validateDateOfBirth(today.plusDays(1), today))
        // 2013-06-16 is one day short of 13 years before 2026-06-15, so it is still rejected.
        assertEquals(R.string.date_of_birth_under_13_error, validateDateOfBirth(today.minusYears(13).plusDays(1), today))
        assertNull(validateDateOfBirth(today.minusYears(13), today))
    }
}
