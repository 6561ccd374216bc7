/*
 * Registers the app's four notification channels with the system notification manager, each at
 * default importance and with a localized name. Channels exist only from Android O, so on earlier
 * versions the function returns before building any. Each channel ID must match the ID that
 * notification builders pass, as with the appointment worker's use of "Maven".
 */
package com.brasazo.core.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import com.brasazo.android.member.R
import com.brasazo.utility.extensions.notificationManager

object NotificationChannels {
    fun createNotificationChannels(context: Context) {
        // NotificationChannel and createNotificationChannel need API 26, so older devices get no
        // channels and nothing is registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        //region Appointments
        NotificationChannel(
            "Maven",
            context.getString(R.string.notification_channel_name_appointments),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            // Appointments and messages share the same light, vibration and green colour settings
            // and differ only in ID and name.
            enableLights(true)
            enableVibration(true)
            lightColor = Color.GREEN
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            // The channel is registered inside apply, after its settings are set; the later
            // channels register in also, with the same effect.
            context.notificationManager.createNotificationChannel(this)
        }
        //endregion

        //region Messages
        NotificationChannel(
            "maven-message-notifications",
            context.getString(R.string.notification_channel_name_messages),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            enableLights(true)
            enableVibration(true)
            lightColor = Color.GREEN
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            context.notificationManager.createNotificationChannel(this)
        }
        //endregion

        //region Foreground
        NotificationChannel(
            "maven-foreground-notifications",
            context.getString(R.string.notification_channel_name_foreground),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            // The foreground channel neither flashes nor vibrates; lightColor is still set even
            // though lights are off.
            enableLights(false)
            enableVibration(false)
            lightColor = Color.GREEN
            // Public visibility shows the full content on the lock screen, unlike the private
            // appointment and message channels.
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }.also { context.notificationManager.createNotificationChannel(it) }
        //endregion

        //region PNP
        NotificationChannel(
            "maven-push-notifications-pnp",
            context.getString(R.string.pnp_notification_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            // The PNP channel flashes yellow lights without vibrating.
            enableLights(true)
            enableVibration(false)
            lightColor = Color.YELLOW
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }.also { context.notificationManager.createNotificationChannel(it) }
        //endregion
    }
}
