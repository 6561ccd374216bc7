/*
 * Checks the klock range helpers (union, difference, extendStart, earlierOf) on ranges made from
 * whole hours of one day. It also checks TimeOfDayRange containment, with both inclusive and
 * exclusive ends and with a range that wraps past midnight.
 */
package com.brasazo.joint

import com.brasazo.joint.utility.time.TimeOfDayRange
import com.brasazo.joint.utility.time.difference
import com.brasazo.joint.utility.time.earlierOf
import com.brasazo.joint.utility.time.extendStart
import com.brasazo.joint.utility.time.union
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeRange
import com.soywiz.klock.Time
import com.soywiz.klock.minutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The range arithmetic the appointment cache rests on, and time-of-day filtering of slots. */
class TimeRangesTest {
    /**
     * Every time falls on the same day, so range(from, to) differs only in its hours.
     */
    private fun at(hour: Int) = DateTime(2021, 5, 10, hour, 0, 0)
    private fun range(from: Int, to: Int) = DateTimeRange(at(from), at(to))

    @Test
    fun unionSpansBothRangesEvenWithAGap() {
        // The union covers the gap too: 1–3 joined with 6–9 gives 1–9.
        assertEquals(range(1, 9), range(1, 3).union(range(6, 9)))
        assertEquals(at(1), earlierOf(at(1), at(2)))
    }

    @Test
    fun leadingDifferenceKeepsWhatLiesBeforeTheOtherRange() {
        // Leading keeps the part before the other range: 1–8 minus 4–10 leaves 1–4.
        assertEquals(range(1, 4), range(1, 8).difference(range(4, 10), isLeading = true))
        // A null other range leaves the whole range.
        assertEquals(range(1, 8), range(1, 8).difference(null, isLeading = true))
        // Ranges that only touch at hour 8 leave 1–8 whole.
        assertEquals(range(1, 8), range(1, 8).difference(range(8, 10), isLeading = true))
        // When the other range covers all of it, nothing is left, so the result is null.
        assertNull(range(3, 8).difference(range(1, 10), isLeading = true))
    }

    @Test
    fun trailingDifferenceKeepsWhatLiesAfterTheOtherRange() {
        // Trailing keeps the part after the other range: 1–8 minus 0–4 leaves 4–8.
        assertEquals(range(4, 8), range(1, 8).difference(range(0, 4), isLeading = false))
        assertNull(range(3, 8).difference(range(1, 10), isLeading = false))
    }

    @Test
    fun extendStartMovesTheStartEarlierAndRejectsNegativeSpans() {
        // The start moves 30 minutes earlier, and the end stays at 8.
        assertEquals(DateTimeRange(at(1) - 30.minutes, at(8)), range(1, 8).extendStart(30.minutes))
        // A negative span fails instead of moving the start later.
        assertTrue(runCatching { range(1, 8).extendStart((-1).minutes) }.isFailure)
    }

    @Test
    fun timeOfDayRangeHonoursBoundsAndMidnight() {
        val morning = TimeOfDayRange.create(fromHour = 8, toHour = 12)
        assertTrue(morning.contains(Time(8), inclusiveStart = true, inclusiveEnd = true))
        // With an exclusive end, 12 falls outside 8–12.
        assertFalse(morning.contains(Time(12), inclusiveStart = true, inclusiveEnd = false))
        assertFalse(morning.contains(Time(13), inclusiveStart = true, inclusiveEnd = true))

        // 22 to 2 wraps midnight: 23 and 1 are inside, noon is not.
        val night = TimeOfDayRange.create(fromHour = 22, toHour = 2)
        assertTrue(night.contains(Time(23), inclusiveStart = true, inclusiveEnd = true))
        assertTrue(night.contains(Time(1), inclusiveStart = true, inclusiveEnd = true))
        assertFalse(night.contains(Time(12), inclusiveStart = true, inclusiveEnd = true))
    }
}
