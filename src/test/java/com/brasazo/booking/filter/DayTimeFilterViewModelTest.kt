/*
 * Tests the day/time filter view model against practitioner 2003's open times on one of its
 * offered dates. Each test first initializes the view model with a query spec for vertical 3, then
 * reads its dates and collects that date's practitioners from a flow. The first test counts the
 * slots each FilterTimePeriod's predicate keeps. The second moves the JVM's default time zone so
 * the member's date differs from UTC's. It then checks that the dates start at the member's today
 * and that each slot falls on its own day.
 */
package com.brasazo.booking.filter

import androidx.lifecycle.ViewModelProvider
import com.brasazo.core.MainActivity
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.core.di.Injector
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.utility.widgets.FilterTimePeriod
import kotlinx.coroutines.flow.toList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.TimeZone

/** The day/time filter's periods applied to a practitioner's open times of a day. */
@RunWith(RobolectricTestRunner::class)
class DayTimeFilterViewModelTest {
    @get:Rule
    val session = MemberSession()

    @Test
    fun eachPeriodKeepsTheTimesStartingInIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(main, Injector.uiInjector(main).viewModelFactory())[DayTimeFilterViewModel::class.java]
        viewModel.initWithQuerySpec(null, PractitionerQuerySpec(verticalIds = listOf(3L)), null)
        val day = session.await { viewModel.getPractitionersForDate(viewModel.dates[1]).toList() }
        val slots = day.single { it.practitionerId == PractitionerId(2003) }.bookingSlots

        // Priya Nair sees members 10:00-13:00 in half hours: four times in the morning, two from noon on.
        val kept = FilterTimePeriod.values().associateWith { p -> slots.count(viewModel.getFilterPredicate(p.toTimeOfDayRange())) }
        // All four periods are in the expected map, so a period that keeps slots it should not,
        // such as EVENING, also fails.
        assertEquals(mapOf(FilterTimePeriod.OVERNIGHT to 0, FilterTimePeriod.MORNING to 4, FilterTimePeriod.AFTERNOON to 2, FilterTimePeriod.EVENING to 0), kept)
    }

    @Test
    fun theDaysAreTheMembersOwnAndHoldTheirOwnTimes() {
        // A member whose date is not UTC's at this hour: 14 hours ahead of it after noon UTC, 12 behind before.
        val utc = TimeZone.getDefault()
        // The Etc zone names reverse the sign, so GMT-14 is UTC+14: at 15:00 UTC it is already
        // 05:00 the next day there, and GMT+12 (UTC-12) is still on the previous day before noon
        // UTC.
        TimeZone.setDefault(TimeZone.getTimeZone(if (LocalTime.now(ZoneOffset.UTC).hour >= 12) "Etc/GMT-14" else "Etc/GMT+12"))
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val viewModel = ViewModelProvider(main, Injector.uiInjector(main).viewModelFactory())[DayTimeFilterViewModel::class.java]
            viewModel.initWithQuerySpec(null, PractitionerQuerySpec(verticalIds = listOf(3L)), null)
            // LocalDate.now() reads the changed default zone, so the first offered date must be
            // the member's today rather than UTC's.
            assertEquals(LocalDate.now().dayOfMonth, viewModel.dates[0].day)
            val day = viewModel.dates[1]
            val slots = session.await { viewModel.getPractitionersForDate(day).toList() }.single { it.practitionerId == PractitionerId(2003) }.bookingSlots
            // The isNotEmpty check keeps all from passing on an empty list, and every slot's local
            // start must fall on the chosen date.
            assertTrue(slots.map { it.startTime.local }.toString(), slots.isNotEmpty() && slots.all { it.startTime.local.local.date == day })
        } finally {
            // Restored in finally, so a failed assertion does not leave the shifted zone for later
            // tests in the same JVM.
            TimeZone.setDefault(utc)
        }
    }
}
