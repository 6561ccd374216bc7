package com.brasazo.core.appointments.pharmacy

import androidx.fragment.app.FragmentActivity
import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.appointment
import com.brasazo.core.dashboard.MemberSession.Companion.texts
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
        assertTrue(shown.toString(), shown.containsAll(listOf("4/12/1992", "(415) 555-0100", screen.getString(R.string.pharmacy_pickup_no_details))))
        assertTrue(shown.toString(), shown.any { it.startsWith("1 Market St") })
        screen.findViewById<View>(R.id.rescheduleButton).performClick()
        session.settle()
        val host = (screen as FragmentActivity).supportFragmentManager.primaryNavigationFragment!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is PharmacyListFragment)
    }
}
