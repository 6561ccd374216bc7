/*
 * Closed range of calendar days, built from two dates or from a start and a day count, that can be
 * iterated one day at a time.
 */
package com.brasazo.utility

import org.threeten.bp.LocalDate
import unnamed.ClosedRangeLike

data class LocalDateRange(
    override val start: LocalDate,
    override val endInclusive: LocalDate,
) : ClosedRangeLike<LocalDate>, Iterable<LocalDate> {

    init {
        require(endInclusive >= start) {
            "start date must be equal to or earlier than the end date"
        }
    }

    /**
     * The count includes the start day, so 3 days from day 10 end on day 12; lastDay rejects
     * counts below 1.
     */
    constructor(start: LocalDate, totalDays: Int) : this(start, start.lastDay(totalDays))

    override fun iterator(): Iterator<LocalDate> = DateIterator()

    /**
     * Each call to iterator() creates a new cursor at start, so the range can be walked more than
     * once.
     */
    inner class DateIterator : Iterator<LocalDate> {
        private var current: LocalDate = start

        override fun hasNext(): Boolean {
            return current <= endInclusive
        }

        override fun next(): LocalDate {
            return current.also { current = it.plusDays(1) }
        }

    }
}

private fun LocalDate.lastDay(totalDays: Int): LocalDate {
    require(totalDays >= 1) {
        "total days must be >= 1"
    }
    return plusDays(totalDays - 1L)
}
