/*
 * A WorkManager coroutine worker that reads appointment details from its input data and posts one
 * notification for the upcoming appointment. Tapping the notification opens the login destination,
 * which carries the appointment destination inside it, in a new cleared task. The text names the
 * practitioner when one is given. The notification expires after a launch margin plus a nominal
 * appointment length.
 */
package com.brasazo.core.notifications.work

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavVector
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.utility.extensions.createActivityPendingIntent
import com.brasazo.utility.extensions.notificationManager
import com.brasazo.utility.time.casualTimeFormat
import unnamed.Logger
import unnamed.getTimeAsLabeledOrNull

/**
 * Posts a notification for an upcoming appointment.
 */
class AppointmentNotificationWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    /**
     * Injection runs in init, so assetRepo is set before doWork runs.
     */
    init {
        Injector.appComponent(context).inject(this)
    }

    lateinit var assetRepo: AssetRepo

    override suspend fun doWork(): Result {
        val data = AppointmentNotificationData(inputData)

        Logger.e("Posting notification for params: $data")

        val navInstance = NavVector.Appointment(
            searchText = "and_videoAppt_notification_launch_cta",
            appointmentId = data.appointmentId
        ).asNavInstance(applicationContext)

        // The appointment destination is passed as the Login vector's instance.
        val deepLinkIntent = NavVector.Login(
            instance = navInstance
        )
            .asNavInstance(applicationContext)
            .requireIntent()
            .apply {
                // NEW_TASK is needed to start an activity from a non-activity context, and
                // CLEAR_TASK removes any existing task first.
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            }
            .createActivityPendingIntent(applicationContext)


        val title = applicationContext.getString(R.string.notification_title)

        // A blank name becomes null, which selects the generic text without a name.
        val clinicianName = data.practitionerName.nullIfBlank()
        val startString = data.startTime.casualTimeFormat(applicationContext)
        // For example, a name of "Lee" gives the named text with "Lee" and the formatted start
        // time; no name gives only the time.
        val text = clinicianName?.let {
            applicationContext.getString(R.string.notification_named_text, clinicianName, startString)
        } ?: applicationContext.getString(R.string.notification_text, startString)

        // The channel ID must match the appointments channel registered in NotificationChannels,
        // or the notification will not show on Android O and later.
        val notification = NotificationCompat.Builder(applicationContext, "Maven")
            .setSmallIcon(R.drawable.notif)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(deepLinkIntent)
            .setAutoCancel(true)
            .apply {

                // Expire the notification after the launch window's open margin
                // plus the nominal appointment length.
                setTimeoutAfter(
                    applicationContext.resources.run {
                        // Each value falls back when the resource yields no time: 300,000 ms (5
                        // min) and 600,000 ms (10 min), so the default timeout is 900,000 ms, or
                        // 15 minutes.
                        val openMargin = getTimeAsLabeledOrNull(R.string.appointment_launch_window_open_margin)
                            ?: 300_000L
                        val nominalApptSize = getTimeAsLabeledOrNull(R.string.appointment_nominal_length)
                            ?: 600_000L
                        openMargin + nominalApptSize
                    }
                )
            }.build()


        Logger.e("actually posting notification")
        // A fixed ID means a newer appointment notification replaces any earlier one still
        // showing.
        applicationContext.notificationManager.notify(39401, notification)
        return Result.success()
    }
}
