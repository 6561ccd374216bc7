package com.brasazo.booking

import com.brasazo.booking.common.models.AppointmentSlot
import com.brasazo.booking.filter.toTimeOfDayRange
import com.brasazo.joint.model.ids.ProductId
import com.brasazo.utility.time.ZonedDateTimeRange
import com.brasazo.utility.widgets.FilterTimePeriod
import com.soywiz.klock.Time
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import unnamed.toAppointmentSlot
import unnamed.toBookingSlot

/** The day/time filter's periods and the slot form the availability check goes through. */
class BookingSlotsTest {

    /** Slot start times are matched with an exclusive end, as the filter's predicate does. */
    private fun FilterTimePeriod.holds(hour: Int, minute: Int = 0) =
        toTimeOfDayRange().contains(Time(hour, minute), inclusiveStart = true, inclusiveEnd = false)

    @Test
    fun everyTimeOfDayFallsInExactlyOnePeriod() {
        for (hour in 0..23) for (minute in listOf(0, 30, 59)) {
            val periods = FilterTimePeriod.values().filter { it.holds(hour, minute) }
            assertEquals("$hour:$minute in $periods", 1, periods.size)
        }
        assertTrue(FilterTimePeriod.MORNING.holds(6))
        assertFalse(FilterTimePeriod.MORNING.holds(12))
        assertTrue(FilterTimePeriod.EVENING.holds(23, 59))
        assertTrue(FilterTimePeriod.OVERNIGHT.holds(0))
    }

    @Test
    fun aSlotKeepsItsInstantsThroughTheRepoForm() {
        val start = ZonedDateTime.of(2026, 3, 2, 9, 30, 0, 0, ZoneOffset.ofHours(2))
        val slot = AppointmentSlot(ProductId(7), ZonedDateTimeRange(start, start.plusMinutes(30)))

        val bookingSlot = slot.toBookingSlot()
        assertEquals(start.toInstant().toEpochMilli(), bookingSlot.startTime.unixMillisLong)
        val back = bookingSlot.toAppointmentSlot()
        assertEquals(ProductId(7), back.productId)
        assertTrue(back.startTime.isEqual(start))
        assertTrue(back.endTime.isEqual(start.plusMinutes(30)))
    }
}
