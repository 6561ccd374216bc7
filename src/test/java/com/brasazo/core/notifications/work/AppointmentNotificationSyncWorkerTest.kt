/*
 * Runs the appointment reminder sync worker against seeded appointments and reads back the
 * reminder work it schedules, which is tagged APPT- plus the appointment id. It checks each
 * reminder's initial delay and that cancelling an appointment cancels its reminder.
 */
package com.brasazo.core.notifications.work

import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.appointment
import com.brasazo.core.appointments.AppointmentListFragment
import com.brasazo.core.data.model.AppointmentUpdate
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.messages.driveWork
import androidx.work.WorkInfo
import org.threeten.bp.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.temporal.ChronoUnit.DAYS
import java.time.temporal.ChronoUnit.MINUTES

@RunWith(RobolectricTestRunner::class)
class AppointmentNotificationSyncWorkerTest {
    /**
     * A single captured instant bases both the seeded times and the expected delays.
     */
    private val now = Instant.now()

    @get:Rule
    val session = MemberSession { seed ->
        seed.getAsJsonArray("appointments").apply {
            add(appointment(5001, now.plus(2, DAYS)))
            // Two minutes ahead is inside the five-minute margin, so this reminder's due time has
            // already passed.
            add(appointment(5002, now.plus(2, MINUTES)))
            // A cancelled appointment should get no reminder at all.
            add(appointment(5003, now.plus(3, DAYS), cancelled = true))
        }
    }

    /**
     * Returns the initial delays of all work tagged for the given appointment, so an empty list
     * means no reminder was scheduled.
     */
    private fun delayOf(id: Long) = WorkManager.getInstance(session.app).getWorkInfosByTag("APPT-$id").get().map { it.initialDelayMillis }

    @Test
    fun aReminderIsDueTheLaunchMarginBeforeTheStartOrInFiveSecondsOnceThatHasPassed() {
        // The test WorkManager records enqueued work with its delays so they can be read back
        // below.
        WorkManagerTestInitHelper.initializeTestWorkManager(session.app)
        val worker = TestListenableWorkerBuilder<AppointmentNotificationSyncWorker>(session.app).build()
        assertEquals(ListenableWorker.Result.success(), session.await { worker.doWork() })

        // The margin is five minutes in milliseconds.
        val margin = 300_000L
        val later = delayOf(5001).single()
        // Two days is 172,800,000 ms; less the margin, that is 172,500,000 ms. The window allows
        // up to 10,000 ms less, for the time between capturing now and the worker computing the
        // delay.
        assertTrue("$later", later in 2 * 86_400_000L - margin - 10_000..2 * 86_400_000L - margin)
        // An already-passed due time is scheduled with a fixed 5,000 ms delay.
        assertEquals(listOf(5_000L), delayOf(5002))
        assertEquals(emptyList<Long>(), delayOf(5003))
    }

    @Test
    fun cancellingAnAppointmentTakesBackItsReminder() {
        session.driveWork()
        val worker = TestListenableWorkerBuilder<AppointmentNotificationSyncWorker>(session.app).build()
        session.await { worker.doWork() }
        fun reminder() = WorkManager.getInstance(session.app).getWorkInfosByTag("APPT-5001").get().single().state
        assertEquals(WorkInfo.State.ENQUEUED, reminder())
        val repo = AppointmentListFragment().also { session.injector().inject(it) }.appointmentRepo
        // Reporting the appointment with a cancellation time makes the repo take back its
        // reminder.
        session.await { repo.getAppointmentForSpec(AppointmentUpdate(id = AppointmentId(5001), cancelledAt = ZonedDateTime.now())) }
        // Waits, because the reminder's state is checked by polling until it is CANCELLED, not
        // right after the call.
        session.waitFor("the reminder to be taken back") { reminder() == WorkInfo.State.CANCELLED }
    }
}
