/*
 * Robolectric tests that drive booking flows through real screens. The MemberSession rule seeds
 * the backend with two appointments: one upcoming, and one that is already cancelled. Each test
 * opens a screen from a NavVector, clicks views and calls session.settle before each check. It
 * then inspects the shown texts, the overlay card (a DialogFragment tagged "OVERLAY"), or
 * repository state read through session.await. Some tests log in as a second member first, to
 * reach flows that depend on that member's state.
 */
package com.brasazo.booking

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.NavHostFragment
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.appointment
import com.brasazo.core.dashboard.MemberSession.Companion.find
import com.brasazo.core.dashboard.MemberSession.Companion.navScreen
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.data.model.AppointmentQueryState
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.joint.model.appointment.AppointmentState
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.PractitionerId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.net.ConnectException
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit.DAYS

/** The booking jobs, each through the app's own screens against the replacement backend. */
@RunWith(RobolectricTestRunner::class)
class BookingJobsTest {
    /**
     * Appointment times are relative to now, so 5001 is always upcoming and 5002, marked
     * cancelled, is always in the future.
     */
    @get:Rule
    val session = MemberSession { seed ->
        seed.getAsJsonArray("appointments").apply {
            add(appointment(5001, Instant.now().plus(2, DAYS)))
            add(appointment(5002, Instant.now().plus(3, DAYS), cancelled = true))
        }
    }

    /**
     * Each read injects a fresh AppointmentCancelActivity instance, which is never started, only
     * to take its repository field.
     */
    private val appointmentRepo: AppointmentRepo
        get() = com.brasazo.booking.cancellation.AppointmentCancelActivity().also { session.injector().inject(it) }.appointmentRepo

    /** The texts of the overlay card [activity] shows in its own window. */
    private fun overlayTexts(activity: Activity): List<String> = overlay(activity)?.let { texts(it) }.orEmpty()

    /** The overlay card's window [activity] shows, if any. */
    private fun overlay(activity: Activity): View? =
        ((activity as FragmentActivity).supportFragmentManager.findFragmentByTag("OVERLAY") as? DialogFragment)?.dialog?.window?.decorView

    @Test
    fun findCareShowsTheGroupsAndItsSearchMatchesTerms() {
        val main = session.open(NavVector.FindCare())
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("Pregnancy care", "Wellbeing")))

        main.findViewById<View>(R.id.searchText).performClick()
        session.settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the box takes input once the terms have shown a while
        main.findViewById<EditText>(R.id.searchInput).setText("nutri")
        session.settle()
        // The term "nutri" should keep the Nutritionist group and filter out OB-GYN.
        assertTrue(texts(main).toString(), "Nutritionist" in texts(main) && "OB-GYN" !in texts(main))
    }

    @Test
    fun aSpecialtyPickedInTheSearchListsOnlyItsPractitioners() {
        val main = session.open(NavVector.FindCare())
        main.findViewById<View>(R.id.searchText).performClick()
        session.settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val input = main.findViewById<EditText>(R.id.searchInput)
        // The box is expected to start empty; append then types the term into it.
        assertEquals("", input.text.toString())
        input.append("prenatal")
        session.settle()
        val results = main.findViewById<RecyclerView>(R.id.results)
        (0 until results.childCount).map { results.getChildAt(it) }.first { "Prenatal care" in texts(it) }.performClick()
        session.settle()
        // After a specialty is picked from the results, Next should list only practitioners of
        // that specialty, checked by surnames from the seed data.
        main.findViewById<View>(R.id.nextButton).performClick()
        session.settle()
        assertTrue(texts(main).toString(), texts(main).any { "Reyes" in it } && texts(main).none { "Nair" in it })
    }

    @Test
    fun continueOnTheEducationOnlyWarningOpensTheTimePickerWithoutTheCard() {
        session.login("carla@example.com", "Meadow#Paths42") // not in a state the practitioner is licensed in
        val main = session.open(NavVector.ViewPractitionerProfile(PractitionerId(2001)))
        main.findViewById<View>(R.id.confirmButton).performClick()
        session.settle()
        // Continuing past the warning should close the card and move to
        // DayBookingTimePickerFragment.
        find(overlay(main)!!, main.getString(R.string.label_booking_warning_continue)).performClick()
        session.settle()
        assertNull(overlay(main))
        assertTrue(navScreen(main) is com.brasazo.booking.scheduling.DayBookingTimePickerFragment)
    }

    @Test
    fun backOnTheEducationOnlyWarningLeavesTheProfileNotLoading() {
        session.login("carla@example.com", "Meadow#Paths42")
        val main = session.open(NavVector.ViewPractitionerProfile(PractitionerId(2001)))
        main.findViewById<View>(R.id.confirmButton).performClick()
        session.settle()
        // Back on the warning card should close it and hide the progress bar, so the profile is
        // left usable.
        overlay(main)!!.findViewById<View>(R.id.backButton).performClick()
        session.settle()
        assertNull(overlay(main))
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun aPractitionerWithNoOpenTimesTakesAnAvailabilityRequest() {
        val main = session.open(NavVector.ViewPractitionerProfile(PractitionerId(2005)))
        main.findViewById<View>(R.id.notifyButton).performClick()
        session.settle()
        // Date and start time are accepted at their defaults, and the end time is set to 11:00
        // before it is accepted.
        main.findViewById<View>(R.id.dateButton).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        main.findViewById<View>(R.id.startTimeButton).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        main.findViewById<View>(R.id.endTimeButton).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(11, 0) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.settle(500)
        main.findViewById<View>(R.id.sendButton).performClick()
        session.settle()
        // The latest dialog is expected to be the sent confirmation, found by its title string.
        val sent = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(sent).toString(), main.getString(R.string.title_availability_request_sent) in texts(sent))
    }

    /** Books Priya Nair's first time of the next day from her profile; the screen then shows the booking's card. */
    private fun bookFromTheProfile(): Activity {
        val main = session.open(NavVector.ViewPractitionerProfile(PractitionerId(2003)))
        assertTrue(texts(main).toString(), "Priya Nair" in texts(main))
        // Settling after each click lets the next button appear before it is clicked; the second
        // confirmButton click books the chosen slot.
        for (button in listOf(R.id.confirmButton, R.id.nextDayButton, R.id.slotButton, R.id.confirmButton)) {
            main.findViewById<View>(button).performClick()
            session.settle()
        }
        return main
    }

    @Test
    fun aTimePickedFromTheProfileIsBooked() {
        val main = bookFromTheProfile()
        assertTrue(overlayTexts(main).toString(), overlayTexts(main).any { "Priya Nair" in it })
        // The booking must also exist in the backend, as a pending appointment for that
        // practitioner.
        val booked = session.await { appointmentRepo.queryAppointments(AppointmentQuerySpec(AppointmentQueryState.PENDING)) }
        assertTrue(booked.toString(), booked.any { it.practitioner.name == "Priya Nair" })

        // The card's Done ends the booking on the main screen.
        find(overlay(main)!!, main.getString(R.string.label_booking_done)).performClick()
        session.settle()
        // Done should return the nav graph to mainFragment and close the card.
        assertEquals(R.id.mainFragment, ((main as FragmentActivity).supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController.currentDestination?.id)
        assertNull(overlay(main))
    }

    @Test
    fun aBookingTheCreditsDoNotCoverShowsTheRefusalCard() {
        session.login("carla@example.com", "Meadow#Paths42") // $30.00 of credits, Priya Nair's time costs $40.00
        val main = bookFromTheProfile()
        // The first two overlay texts are expected to be the API error title followed by the
        // payment message.
        assertEquals(listOf(main.getString(R.string.title_api_error), "Could not authorize payment!"), overlayTexts(main).take(2))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a period chip's label is seen to wrap or not
    fun aTimeTappedInTheDayTimeFilterGoesToItsConfirmation() {
        val main = session.open(NavVector.SelectPractitioner(PractitionerQuerySpec(verticalIds = listOf(3L))))
        // The overnight chip's label must fit on one line; this needs native graphics to measure.
        assertEquals(1, main.findViewById<Button>(R.id.periodOvernightButton).lineCount)
        val (overnight, evening) = listOf(R.id.periodOvernightButton, R.id.periodEveningButton).map { main.findViewById<Button>(it) }
        evening.performClick()
        assertTrue("the chosen period looks chosen", evening.isSelected && evening.currentTextColor != overnight.currentTextColor)
        evening.performClick() // any time of day again
        main.findViewById<View>(R.id.nextButton).performClick() // a day whose times all lie ahead, whatever the hour now
        session.settle()
        assertTrue(texts(main).toString(), "Nair" in texts(main))
        main.findViewById<View>(R.id.timeSlotTimeView).performClick()
        session.settle()
        assertEquals(texts(main).toString(), View.VISIBLE, main.findViewById<View>(R.id.confirmationDateTimeValue)?.visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.confirmButton).visibility)
    }

    @Test
    fun theSuccessCardShowsAfterAnErrorCardWasClosed() {
        val main = session.open(NavVector.Home) as BaseDecoratedActivity
        // A ConnectException inside this launcher is expected to show the default error card,
        // which is then closed with its back button.
        main.launchWithDefaultErrorOverlay { throw ConnectException() }
        session.settle(500)
        overlay(main)!!.findViewById<View>(R.id.backButton).performClick()
        session.settle(500)

        var done = false
        // Maps a view id in the card to its click handler; done records that the handler ran.
        main.setOverlayContentsView(R.layout.card_overlay_booking_success, mapOf(R.id.closeButton to { _: View -> done = true }))
        main.setOverlayVisible(true)
        session.settle(500)
        val button = overlay(main)!!.findViewById<Button>(R.id.closeButton)
        // The close button's text colour must differ from the card background, so that it stays
        // visible after the error card was used.
        assertNotEquals(main.getColor(R.color.overlay_card_background), button.currentTextColor)
        button.performClick()
        assertTrue(done)
    }

    @Test
    fun anAppointmentIsCancelled() {
        val screen = session.open(NavVector.CancelAppointment(AppointmentId(5001)))
        screen.findViewById<View>(R.id.action_button).performClick()
        session.settle()

        // Cancelling from the screen should leave 5001 in the CANCELLED state when it is read back
        // from the repository.
        assertEquals(AppointmentState.CANCELLED, session.await { appointmentRepo.getAppointment(AppointmentId(5001), true) }?.state)
    }

    @Test
    fun aCancelledAppointmentOffersNoSecondCancel() {
        val screen = session.open(NavVector.CancelAppointment(AppointmentId(5002)))
        assertTrue(overlayTexts(screen).toString(), screen.getString(R.string.appointment_already_cancelled) in overlayTexts(screen))
        // The already-cancelled appointment gets a notice and no action button at all.
        assertNull(screen.findViewById<View>(R.id.action_button))
    }

    @Test
    fun theBookedAppointmentShowsOnTheDashboardAndOpens() {
        val main = session.open(NavVector.Dashboard())
        assertTrue(texts(main).toString(), "Your upcoming appointment" in texts(main) && "Dana Reyes" in texts(main))
        MemberSession.find(main.window.decorView, "View appointment").performClick()
        // Returns the screen that the click on main opened.
        val screen = session.follow(main)
        assertTrue(texts(screen).toString(), texts(screen).containsAll(listOf("OB-GYN", "Dana Reyes")) && "Your upcoming appointment" !in texts(screen))
    }

    @Test
    fun aPreSessionNoteIsSaved() {
        val screen = session.open(NavVector.EditPreSessionNote(AppointmentId(5001)))
        screen.findViewById<EditText>(R.id.messageEditText).setText("Bring the lab results")
        // The note is saved through the toolbar menu item, not a button in the layout.
        shadowOf(screen).clickMenuItem(R.id.actionSaveNote)
        session.settle()

        assertEquals("Bring the lab results", session.await { appointmentRepo.getAppointment(AppointmentId(5001), true) }?.preSessionNote)
    }
}
