/*
 * Reconciles the notification jobs scheduled in WorkManager with the repo's pending appointments.
 * doWork first cancels all notification work if there is no user token. Otherwise it keys pending
 * appointments by a per-appointment tag and collects existing notification work by the same tag.
 * It then cancels work whose appointment is no longer pending and enqueues a delayed
 * AppointmentNotificationWorker for each appointment without work.
 */
package com.brasazo.core.notifications.work

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.await
import com.brasazo.android.member.R
import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.data.model.AppointmentQueryState
import com.brasazo.core.data.model.scheduledSpan
import com.brasazo.core.data.model.startTime
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.di.Injector
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.utility.extensions.summary
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import unnamed.Logger
import unnamed.toApiDateTimeString

class AppointmentNotificationSyncWorker(
  context: Context, parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

  @Inject lateinit var appointmentRepo: AppointmentRepo
  @Inject lateinit var preferences: AppStorage

  private val workManager by lazy { WorkManager.getInstance() }
  /**
   * Seconds before an appointment's start at which its notification should fire, read once from an
   * integer resource.
   */
  private val jobStartOffsetSec by lazy {
    applicationContext.resources.getInteger(R.integer.appointment_launch_window_open_margin_secs).toLong()
  }

  /**
   * Captured on first access, so every trigger time and delay in one run is measured from the same
   * instant.
   */
  val now: ZonedDateTime by lazy { ZonedDateTime.now() }

  init {
    // Injection runs at construction, so both repo and storage are set before WorkManager calls
    // doWork.
    Injector.appComponent(context).inject(this)
  }

  private fun appointmentTag(id: AppointmentId) = "APPT-${id.id}"

  private fun isAppointmentTag(tag: String) = tag.startsWith("APPT-")

  /**
   * Work whose tags lack the appointment prefix yields null and is dropped from the scheduled map.
   */
  private fun Set<String>.findAppointmentTag() = firstOrNull { isAppointmentTag(it) }

  private fun computeTriggerTime(appointment: Appointment): ZonedDateTime {
    // With a start of 10:00 and a 300-second margin the trigger is 09:55; if now is 09:58 that is
    // past, so 09:58:05 is returned.
    val trigger = appointment.scheduledSpan().start.minusSeconds(jobStartOffsetSec)
    return if (trigger < now) {
      // if it's already past the trigger time then just wait 5 seconds and fire the notification
      now.plusSeconds(5)
    } else {
      trigger
    }
  }

  @SuppressLint("RestrictedApi")
  override suspend fun doWork(): Result {
    return try {
      Logger.i("Running appointment sync")

      // No token is treated as logged out: all notification work is cancelled, the cancel is
      // awaited, and the run still succeeds.
      if (preferences.userToken == null) {
        workManager.cancelAllWorkByTag(APPOINTMENT_NOT_TAG).result.await()
        return Result.success()
      }

      val userId = preferences.userToken?.userId

      // A token without a user id is reported as failure rather than clearing work.
      if (userId == null) {
        Logger.w("Appointment notification worker ran when not logged in")
        return Result.failure()
      }

      // fetch all pending appointments, and associate them with their tags
      val appointments = appointmentRepo.queryAppointments(AppointmentQuerySpec(AppointmentQueryState.PENDING))
          .associateBy { appointmentTag(it.appointmentId) }

      // grab all work that is enqueued, running or already posted
      val scheduledNotifications = workManager.getWorkInfosByTag(APPOINTMENT_NOT_TAG).await()
          .filter { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.SUCCEEDED }
          .mapNotNull { info -> info.tags.findAppointmentTag()?.let { it to info } }
          .toMap()

      // delete any scheduled notifications that are no longer valid
      scheduledNotifications.forEach { (tag, info) ->
        if (tag !in appointments) {
          // for whatever reason this appointment is no longer worth notifying
          workManager.cancelAllWorkByTag(tag)
        } else {
          // SUCCEEDED work is counted as scheduled, so an already posted notification is not
          // enqueued again while its appointment stays pending.
          Logger.i("+++ retaining worker $tag, ${info.tags.filter { it.startsWith("Time:") }}")
        }
      }

      // enqueue any new ones that aren't yet in flight
      appointments.forEach { (tag, appt) ->
        if (tag !in scheduledNotifications) {
          Logger.i("Scheduling notification for $appt")
          // Only appointments with no matching enqueued, running or succeeded work reach here.
          val result = workManager.enqueue(buildWorkRequest(appt))
          Logger.i("Enqueue complete for $tag, rsult=${result.result.await()}")
        }
      }

      Result.success()
    } catch (t: Throwable) {
      // Any error during reconciliation ends the run as failure, which WorkManager does not retry.
      Logger.e(t, "Error scheduling appointment notification: ${t.summary()}")
      Result.failure()
    }
  }

  private fun buildWorkRequest(appointment: Appointment): OneTimeWorkRequest {
    Logger.i("Creating appointment notification to appear at ${computeTriggerTime(appointment)} for $appointment")
    return OneTimeWorkRequestBuilder<AppointmentNotificationWorker>().run {
      addTag(appointmentTag(appointment.appointmentId))
      // The shared tag lets later runs find every notification job and lets logout cancel them all
      // at once.
      addTag(APPOINTMENT_NOT_TAG)
      addTag("Time: ${appointment.startTime().toApiDateTimeString()}")
      // The appointment is serialized into input data for the notification worker to read when it
      // runs.
      val data = AppointmentNotificationData(appointment).toWorkData()
      Logger.i("notification data=${data.keyValueMap}")
      setInputData(data)
      // Because computeTriggerTime never returns a time before now, this delay is at least zero;
      // the clamp only guards that.
      setInitialDelay(
        Duration.between(now, computeTriggerTime(appointment)).toMillis().coerceAtLeast(0),
        TimeUnit.MILLISECONDS
      )

      build()
    }
  }

  companion object {
    private const val APPOINTMENT_NOT_TAG = "APPOINTMENT_NOT_TAG"
  }

}
