package com.brasazo.booking

import android.view.View
import android.widget.EditText
import com.brasazo.android.member.R
import com.brasazo.booking.BookingSession.Companion.appointment
import com.brasazo.booking.BookingSession.Companion.texts
import com.brasazo.booking.BookingSession.Companion.views
import com.brasazo.core.MavenApplication
import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.data.model.AppointmentQueryState
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.joint.model.appointment.AppointmentState
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.PractitionerId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The booking jobs, each through the app's own screens against the replacement backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MavenApplication::class)
class BookingJobsTest {
    @get:Rule
    val session = BookingSession { seed -> 
        seed.getAsJsonArray("appointments").apply { add(appointment(5001, 2)); add(appointment(5002, 3, cancelled = true)) }
    }

    private val appointmentRepo: AppointmentRepo
        get() = com.brasazo.booking.cancellation.AppointmentCancelActivity().also { session.injector().inject(it) }.appointmentRepo

    @Test
    fun findCareShowsTheGroupsAndItsSearchMatchesTerms() {
        val main = session.open(NavVector.FindCare())
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("Pregnancy care", "Wellbeing")))

        main.findViewById<View>(R.id.searchText).performClick()
        session.settle()
        main.findViewById<EditText>(R.id.searchInput).setText("diet")
        session.settle()
        assertTrue(texts(main).toString(), "Nutritionist" in texts(main))
    }

    @Test
    fun aTimePickedFromTheProfileIsBooked() {
        val main = session.open(NavVector.ViewPractitionerProfile(PractitionerId(2003)))
        assertTrue(texts(main).toString(), "Priya Nair" in texts(main))

        main.findViewById<View>(R.id.confirmButton).performClick()
        session.settle()
        main.findViewById<View>(R.id.nextDayButton).performClick()
        session.settle()
        views(main.window.decorView).first { it.id == R.id.slotButton }.performClick()
        session.settle()
        main.findViewById<View>(R.id.confirmButton).performClick()
        session.settle()

        assertTrue(texts(main).toString(), main.findViewById<View>(R.id.successMessageText) != null)
        val booked = session.await { appointmentRepo.queryAppointments(AppointmentQuerySpec(AppointmentQueryState.PENDING)) }
        assertTrue(booked.toString(), booked.any { it.practitioner.name == "Priya Nair" })
    }

    @Test
    fun theDayTimeFilterListsPractitionersOfTheSearchedKind() {
        val main = session.open(NavVector.SelectPractitioner(PractitionerQuerySpec(verticalIds = listOf(3L))))
        assertTrue(texts(main).toString(), "Priya Nair" in texts(main))
    }

    @Test
    fun anAppointmentIsCancelled() {
        val screen = session.follow(session.open(NavVector.CancelAppointment(AppointmentId(5001))))
        screen.findViewById<View>(R.id.action_button).performClick()
        session.settle()

        assertEquals(AppointmentState.CANCELLED, session.await { appointmentRepo.getAppointment(AppointmentId(5001), true) }?.state)
    }

    @Test
    fun aCancelledAppointmentOffersNoSecondCancel() {
        val screen = session.follow(session.open(NavVector.CancelAppointment(AppointmentId(5002))))
        assertTrue(texts(screen).toString(), screen.getString(R.string.appointment_already_cancelled) in texts(screen))
        assertNull(screen.findViewById<View>(R.id.action_button))
    }

    @Test
    fun aPreSessionNoteIsSaved() {
        val screen = session.follow(session.open(NavVector.EditPreSessionNote(AppointmentId(5001))))
        screen.findViewById<EditText>(R.id.messageEditText).setText("Bring the lab results")
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.actionSaveNote)
        session.settle()

        assertEquals("Bring the lab results", session.await { appointmentRepo.getAppointment(AppointmentId(5001), true) }?.preSessionNote)
    }
}
