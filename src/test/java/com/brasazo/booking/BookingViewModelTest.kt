/*
 * Checks that the booking view model lets a member pick a slot only while the repository lists it
 * as open, and that booking the slot removes it from the open times. The test loads the booking
 * context for practitioner 2003 and takes the first open slot of tomorrow from the repository. It
 * also builds a copy of that slot shifted by one minute, which it expects to be refused. Choosing
 * and booking go through the view model, while the last availability check goes straight to the
 * repository.
 */
package com.brasazo.booking

import androidx.lifecycle.ViewModelProvider
import com.brasazo.booking.find.GetCareFragment
import com.brasazo.core.MainActivity
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.data.model.errors.AppointmentNotAvailableException
import com.brasazo.core.data.repos.booking.getAvailableSlotsCompat
import com.brasazo.core.data.repos.booking.verifyAppointmentSlotAvailable
import com.brasazo.core.di.Injector
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.utility.time.ZonedDateTimeRange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDate

/** The slot availability checks the booking view model makes before a time can be confirmed. */
@RunWith(RobolectricTestRunner::class)
class BookingViewModelTest {
    @get:Rule
    val session = MemberSession()

    @Test
    fun onlyAnOpenTimeCanBeChosenAndABookedOneIsNoLongerOpen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(main, Injector.uiInjector(main).viewModelFactory())[BookingViewModel::class.java]
        // The fragment is built only so the session can inject it, which hands the test the
        // booking repository without opening a screen.
        val bookingRepo = GetCareFragment().also { session.injector().inject(it) }.bookingRepo
        val priya = PractitionerId(2003)
        // The booking context for the practitioner is loaded before any slot is set on the view
        // model.
        session.await { viewModel.getBookingContext(priya) }
        val open = session.await { bookingRepo.getAvailableSlotsCompat(bookingRepo.getDefaultProductId(priya)!!, LocalDate.now().plusDays(1)).first() }
        // A slot of 10:00-10:30 becomes 10:01-10:31: it is just as long but starts between the
        // listed times.
        val between = open.copy(timeRange = ZonedDateTimeRange(open.startTime.plusMinutes(1), open.endTime.plusMinutes(1)))

        assertThrows(AppointmentNotAvailableException::class.java) { session.await { viewModel.setAppointmentSlot(between, 1L) } }
        // A slot exactly as the repository lists it comes back as the chosen one.
        assertEquals(open, session.await { viewModel.setAppointmentSlot(open, 2L) })
        session.await { viewModel.bookSelectedAppointment() }
        // Once booked, choosing the same slot again through the view model gives null rather than
        // throwing, while the repository's own check below throws.
        assertNull(session.await { viewModel.setAppointmentSlot(open, 3L) })
        assertThrows(AppointmentNotAvailableException::class.java) { session.await { bookingRepo.verifyAppointmentSlotAvailable(open) } }
    }
}
