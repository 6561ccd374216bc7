/*
 * Opens the notifications screen inside the main activity against a seeded backend. It checks that
 * an appointment two days ahead is listed and one two days past is not.
 */
package com.brasazo.core.notifications

import com.brasazo.core.MainActivity
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.appointment
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.temporal.ChronoUnit.DAYS

@RunWith(RobolectricTestRunner::class)
class NotificationFragmentTest {

    /**
     * The seed adds one appointment two days ahead and one two days ago to the backend's
     * appointments.
     */
    @get:Rule
    val session = MemberSession { seed ->
        seed.getAsJsonArray("appointments").apply {
            add(appointment(5001, Instant.now().plus(2, DAYS)))
            add(appointment(5002, Instant.now().minus(2, DAYS)))
        }
    }

    @Test
    fun notificationsListTheUpcomingAppointments() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = NotificationFragment()
        // commitNow attaches the fragment at once, so its view exists before the session settles.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        session.settle()
        val shown = texts(fragment.requireView())
        // The name must appear exactly once, and the full list of shown texts is the failure
        // message.
        assertEquals(shown.toString(), 1, shown.count { it == "Dana Reyes" })
    }
}
