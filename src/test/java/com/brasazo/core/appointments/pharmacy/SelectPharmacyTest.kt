/*
 * Exercises the pharmacy step of a booked appointment. One test opens the screen by navigation,
 * checks the member's details, and checks that the search button puts the pharmacy list in the nav
 * host. The other starts the activity directly, searches by a ZIP prefix through the query dialog,
 * picks a result and submits it. It then reads the appointment back through the repository to
 * confirm the store was saved. The session seeds appointment 5001 two days ahead, so the step has
 * an upcoming appointment to attach a pharmacy to.
 */
package com.brasazo.core.appointments.pharmacy

import androidx.fragment.app.FragmentActivity
import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.appointment
import com.brasazo.core.dashboard.MemberSession.Companion.find
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import com.brasazo.core.appointments.AppointmentListFragment
import android.content.DialogInterface
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import android.widget.EditText
import android.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import com.brasazo.core.navigation.NavVector
import com.brasazo.joint.model.ids.AppointmentId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.temporal.ChronoUnit.DAYS

@RunWith(RobolectricTestRunner::class)
class SelectPharmacyTest {

    @get:Rule
    val session = MemberSession { seed -> seed.getAsJsonArray("appointments").add(appointment(5001, Instant.now().plus(2, DAYS))) }

    @Test
    fun thePharmacyScreenShowsTheMembersDetailsAndOpensTheSearch() {
        val screen = session.open(NavVector.SelectPharmacy(AppointmentId(5001), null))
        val shown = texts(screen)
        // The birth date and phone come from the seed file's member as the screen formats them;
        // the no-details text is read from the app's own string resource, so the check follows its
        // wording.
        assertTrue(shown.toString(), shown.containsAll(listOf("4/12/1992", "(415) 555-0100", screen.getString(R.string.pharmacy_pickup_no_details))))
        assertTrue(shown.toString(), shown.any { it.startsWith("1 Market St") })
        screen.findViewById<View>(R.id.rescheduleButton).performClick()
        session.settle()
        // The search opens inside the activity's nav host, so the list fragment is the host's
        // child primary navigation fragment.
        val host = (screen as FragmentActivity).supportFragmentManager.primaryNavigationFragment!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is PharmacyListFragment)
    }

    @Test
    fun aPharmacyFoundByZipIsConfirmedForTheAppointment() {
        // Started as the nav graph's activity destination starts it: the vector's arguments as the intent's extras.
        val args = NavVector.SelectPharmacy(AppointmentId(5001), null).toNavDirections(null)!!.arguments
        val screen = Robolectric.buildActivity(SelectPharmacyActivity::class.java, Intent(session.app, SelectPharmacyActivity::class.java).putExtras(args)).setup().get()
        session.settle()
        screen.findViewById<View>(R.id.rescheduleButton).performClick()
        // The search screen offers its query after half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        session.settle()
        val query = ShadowDialog.getLatestDialog() as AlertDialog
        // Only a partial ZIP is typed, and both stores checked below must appear in its results.
        query.findViewById<EditText>(R.id.zipInput)!!.setText("941")
        query.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Results arrive from network threads, so the looper runs until the first store shows.
        session.waitFor("the pharmacy") { "Market Street Pharmacy" in texts(screen) }
        assertTrue(texts(screen).toString(), "Mission Drugs" in texts(screen))
        var row = find(screen.window.decorView, "Market Street Pharmacy")
        // The text view itself is not clickable; climbing its parents reaches the row that takes
        // the click.
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        session.settle()
        screen.findViewById<View>(R.id.submitButton).performClick()
        session.settle()
        val repo = AppointmentListFragment().also { session.injector().inject(it) }.appointmentRepo
        // Read back through an injected repository, so the assertion checks what was submitted
        // rather than what the screen shows.
        assertEquals("Market Street Pharmacy", session.await { repo.getAppointment(AppointmentId(5001), true) }?.prescriptionInfo?.pharmacyInfo?.storeName)
    }
}
