package com.brasazo.booking.scheduling

import org.threeten.bp.LocalDate

/**
 * A day of the day/time picker, held as its epoch day index so neighbouring days are one apart.
 */
data class SelectedDate(val value: Int) {
    val localDate: LocalDate get() = LocalDate.ofEpochDay(value.toLong())

    companion object {
        fun of(date: LocalDate) = SelectedDate(date.toEpochDay().toInt())
    }
}
