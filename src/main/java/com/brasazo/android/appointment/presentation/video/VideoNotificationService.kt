/*
 * Keeps a video appointment running as a foreground service with an ongoing call notification. An
 * intent whose action is "START" posts the notification and promotes the service to the
 * foreground, while "STOP" or the user removing the app's task stops the service. Tapping the
 * notification reopens VideoAppointmentActivity through a lazily built pending intent. On Android
 * 14 and later the foreground type is always camera plus microphone, with connected-device added
 * only when Bluetooth connect permission is granted.
 */
package com.brasazo.android.appointment.presentation.video

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.brasazo.core.legacy.android.di.ComponentProvider
import component.AppComponent
import notifications.NotificationUtils
import notifications.PendingIntentUtils
import videocall.R

class VideoNotificationService : Service() {

  /**
   * Callers send these as intent action strings via toString(), which for an enum is its name, so
   * START matches the action "START".
   */
  enum class Action {
    START,
    STOP,
  }

  /**
   * The intent is built on the first notification and reused afterwards; REORDER_TO_FRONT brings a
   * running appointment activity forward instead of stacking a new one.
   */
  private val contentIntent: PendingIntent by lazy {
    val intent: Intent = Intent(this@VideoNotificationService, VideoAppointmentActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
    PendingIntentUtils.activity(intent, context = this@VideoNotificationService)
  }

  /**
   * The cast throws ClassCastException if the application does not implement ComponentProvider;
   * this is only reached through foregroundServiceType.
   */
  private val appComponent: AppComponent by lazy {
    (applicationContext as ComponentProvider).get(AppComponent::class.java)
  }

  /**
   * Returning null means the service cannot be bound and is driven only by start intents.
   */
  override fun onBind(intent: Intent): IBinder? {
    return null
  }

  /**
   * A null intent or an unrecognised action falls through the when and does nothing, but the base
   * class's default restart mode is still returned.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val action: String? = intent?.action
    when (action) {
      Action.START.toString() -> {
        // If the extra is missing, null is passed into the notification text format.
        val practitionerName: String? = intent?.extras?.getString("notification-practitioner-name")
        showNotification(practitionerName)
      }
      Action.STOP.toString() -> stopSelf()
    }
    return super.onStartCommand(intent, flags, startId)
  }

  override fun onTaskRemoved(rootIntent: Intent?) {
    super.onTaskRemoved(rootIntent)
    stopSelf()
  }

  private fun showNotification(practitionerName: String?) {
    val builder: NotificationCompat.Builder
    val notification: Notification
    val channelId: String

    // Repeated START intents create the channel again under the same id, which the system treats
    // as an update rather than a duplicate.
    channelId = "maven-video-appointment"
    NotificationChannel(channelId, getString(R.string.video_channel_name), NotificationManager.IMPORTANCE_HIGH)
      .also { NotificationUtils.manager(this).createNotificationChannel(it) }

    builder = NotificationCompat.Builder(this, channelId)
      .apply {
        color = ContextCompat.getColor(this@VideoNotificationService, R.color.notification_accent)
        priority = NotificationCompat.PRIORITY_DEFAULT
        setSmallIcon(R.drawable.ic_video_call)
        setCategory(Notification.CATEGORY_CALL)
        setContentIntent(contentIntent)
        setContentText(getString(R.string.video_call_text, practitionerName))
        // Ongoing with auto-cancel off keeps the notification until the service leaves the
        // foreground or stops.
        setOngoing(true)
        setAutoCancel(false)
        // Because the foreground id stays fixed, a second START updates the notification in place
        // without alerting again.
        setOnlyAlertOnce(true)
      }

    notification = builder.build()
    // Removes the notification previously posted under this id
    NotificationUtils.manager(this).cancel(39401)
    // The three-argument overload passes the declared foreground types, which this code supplies
    // from API 34 onward.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      startForeground(1001, notification, foregroundServiceType())
    } else {
      startForeground(1001, notification)
    }
  }

  /**
   * For example, if the permission is granted, the result is CAMERA or MICROPHONE or
   * CONNECTED_DEVICE; otherwise it is CAMERA or MICROPHONE.
   */
  private fun foregroundServiceType(): Int = when {
    appComponent.permissions().isGranted(Manifest.permission.BLUETOOTH_CONNECT) ->
      FOREGROUND_SERVICE_TYPE_CAMERA or FOREGROUND_SERVICE_TYPE_MICROPHONE or FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE

    else ->
      FOREGROUND_SERVICE_TYPE_CAMERA or FOREGROUND_SERVICE_TYPE_MICROPHONE
  }
}
