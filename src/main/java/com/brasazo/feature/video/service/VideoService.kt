/*
 * Hosts a video session controller for both bound and started clients and keeps the service in the
 * foreground while the controller's session asks for it. onCreate injects dependencies, registers
 * a shutdown receiver and starts collecting the controller's status flow; each non-null status
 * switches foreground mode on or off and posts or removes the call-style notification. The
 * companion's startService and stopService send action intents that onStartCommand routes to
 * starting or stopping the controller. Bound clients are counted, and the service stops itself
 * once the last client unbinds and no session is active. The companion's static instance is set in
 * onCreate and cleared in onDestroy, so isRunning reflects only a live service.
 */
package com.brasazo.feature.video.service

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import bv.AnalyticsTracker
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.core.MavenApplication
import com.brasazo.feature.video.VideoSessionActivity
import gx.notificationManager
import gx.toPendingIntent
import hu.NetworkWatcher
import hw.MetadataRepository
import il.MavenColors
import il.MavenIcons
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import r10.VideoControllerImpl
import t10.VideoController
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger
import ux.JobDelegate
import wx.launchCoroutine
import yr.PermissionChecker

/**
 * Service hosting the video session controller.
 */
internal class VideoService : Service(), CoroutineScope {
  @Inject
  lateinit var permissionChecker: PermissionChecker

  @Inject
  lateinit var metadataRepo: MetadataRepository

  @Inject
  lateinit var networkWatcher: NetworkWatcher

  @Inject
  lateinit var analyticsTracker: AnalyticsTracker

  @Inject
  lateinit var telemetryService: TelemetryService

  /**
   * A SupervisorJob keeps one failing child coroutine from cancelling the others; onDestroy
   * cancels it, which ends the status collector.
   */
  private val parentJob by JobDelegate { SupervisorJob() }
  override val coroutineContext: CoroutineContext get() = parentJob

  /**
   * Built on first use with the service's coroutine context, so its work is tied to parentJob; it
   * reads the injected lateinit fields, so it must not be touched before injection in onCreate.
   */
  private val controllerLazy: VideoControllerImpl by lazy {
    VideoControllerImpl(
      coroutineContext, this, metadataRepo, analyticsTracker, networkWatcher, telemetryService
    )
  }

  /**
   * Incremented in onBind and decremented in onUnbind; onUnbind treats zero or below as no clients
   * left.
   */
  private val bindCount = AtomicInteger()
  private val binder = LocalBinder()

  private val resumePendingIntentLazy: PendingIntent by lazy {
    pendingIntentFor("com.brasazo.video.ACTION_RESUME_SESSION")
  }

  private val cancelPendingIntentLazy: PendingIntent by lazy {
    pendingIntentFor("com.brasazo.video.ACTION_CANCEL_SESSION")
  }

  private val shutdownReceiver = ShutdownReceiver()
  private var foregroundActive: Boolean = false

  private fun getController(): VideoControllerImpl {
    return controllerLazy
  }

  override fun onBind(intent: Intent): IBinder {
    val count = bindCount.incrementAndGet()
    Timber.i("onBind, cnt=$count")
    return binder
  }

  override fun onCreate() {
    (application as? MavenApplication)?.appComponent?.inject(this)
    super.onCreate()
    instance = this

    registerReceiver(shutdownReceiver, IntentFilter(Intent.ACTION_SHUTDOWN))
    Timber.i("onCreate")

    launchStatusObserver()
  }

  private fun launchStatusObserver() {
    launchCoroutine {
      getController().statusFlow().filterNotNull().collect(StatusCollector(this@VideoService))
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    Timber.i("onDestroy")

    // Cancel the service scope
    parentJob.cancel()

    // The receiver is registered in onCreate, so each service instance registers and unregisters
    // it exactly once.
    unregisterReceiver(shutdownReceiver)

    instance = null
  }

  /**
   * All three handled actions return START_NOT_STICKY so the system does not recreate the service
   * after killing it; any other action, or a null intent, falls back to the base Service result.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = when (intent?.action) {
    "com.brasazo.apps.ACTION_RESTART" -> {
      logRestart()
      START_NOT_STICKY
    }

    "com.brasazo.apps.ACTION_START" -> {
      onStartSession()
      START_NOT_STICKY
    }

    "com.brasazo.apps.ACTION_STOP" -> {
      stopSession()
      START_NOT_STICKY
    }

    else -> super.onStartCommand(intent, flags, startId)
  }

  override fun onUnbind(intent: Intent): Boolean {
    Timber.i("onUnbind, bindCount=${bindCount.get()}")
    // While a session is still active the service keeps running after the last unbind and is
    // stopped later by ACTION_STOP.
    if (bindCount.decrementAndGet() <= 0) {
      Timber.i("ready to stop, video controller active=${getController().isActive()}")
      if (!getController().isActive()) {
        stopSelf()
      }
    }
    return super.onUnbind(intent)
  }

  private fun logRestart() {
    Timber.i("-- Restart")
  }

  private fun onStartSession() {
    Timber.i("-- Start")
    getController().start()
  }

  private fun stopSession() {
    // NonCancellable replaces parentJob in this coroutine's context, so onDestroy's cancel does
    // not interrupt the wait; ATOMIC makes sure the coroutine cannot be cancelled before it starts
    // running.
    launch(NonCancellable, CoroutineStart.ATOMIC) {
      Timber.i("Stop command received")
      if (getController().stopAndReportActive()) {
        Timber.d("Video session active at service stop")
        // Wait briefly for the session to become inactive before stopping
        withTimeoutOrNull(2000L) {
          getController().statusFlow()
            .filter { it?.isActive != true }
            .first()
        }
      }

      stopSelf()
    }
  }

  inner class LocalBinder : Binder() {
    fun getService(): VideoController = getController()
  }

  private class StatusCollector(private val service: VideoService) : FlowCollector<VideoSession.Status> {
    override suspend fun emit(value: VideoSession.Status) {
      handleStatus(value)
    }

    fun handleStatus(status: VideoSession.Status) {
      Timber.i("controller status change: $status")
      // A null spec gives a null label, which leaves the notification without content text.
      service.setForeground(status.state.isForeground, status.spec?.notificationLabel)
    }
  }

  private fun setForeground(active: Boolean, name: CharSequence?) {
    // Only a change of state acts, so repeated statuses with the same foreground flag do not
    // repost the notification.
    if (active != foregroundActive) {
      Timber.i("Changing foreground state, new state=$active")
      if (active) {
        // The notification with id 39401 is removed before the foreground notification 39402 is
        // shown.
        notificationManager(this)
          .cancel(39401)
        // From API 34 the foreground service type is passed explicitly; older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          startForeground(
            39402,
            buildNotification(name),
            foregroundServiceType
          )
        } else {
          startForeground(39402, buildNotification(name))
        }
        foregroundActive = true
      } else {
        Timber.w("----> Stopping foreground")
        // Passing true also removes the foreground notification.
        stopForeground(true)
        foregroundActive = false
      }
    }
  }

  private fun buildNotification(name: CharSequence?): Notification {
    // The notification is posted on this channel id, so that channel has to exist for it to appear
    // on newer Android versions.
    val builder = NotificationCompat.Builder(this, "maven-foreground-notifications")
    builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
    builder.setSmallIcon(MavenIcons.NOTIFICATION_ICON)
    builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
    builder.setCategory(NotificationCompat.CATEGORY_CALL)
    // Tapping the notification sends the resume action to the session activity; dismissing it
    // sends the cancel action.
    builder.setContentIntent(resumeIntent)
    builder.setDeleteIntent(cancelIntent)
    builder.color = ContextCompat.getColor(this, MavenColors.NOTIFICATION_COLOR)
    builder.setContentText(name)
    return builder.build()
  }

  private val foregroundServiceType: Int
    get() = if (permissionChecker.hasPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
      ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or
        ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
    } else {
      ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
    }

  private val resumeIntent: PendingIntent get() = resumePendingIntentLazy
  private val cancelIntent: PendingIntent get() = cancelPendingIntentLazy

  private class ShutdownReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      Timber.i("Broadcast received, action=${intent?.action}")
    }
  }

  private fun pendingIntentFor(action: String): PendingIntent {

    return Intent(this, VideoSessionActivity::class.java).apply {
      this.action = action
      // REORDER_TO_FRONT brings an existing activity instance forward rather than stacking a new
      // one.
      flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
    }.let { intent ->
      intent.toPendingIntent(this)
    }
  }

  companion object {
    private var instance: VideoService? = null

    val isRunning: Boolean
      get() {
        // This is false both when no service instance exists and when one exists but is not in the
        // foreground.
        return instance?.foregroundActive == true
      }

    fun startService(context: Context) {
      val i = Intent(context, VideoService::class.java)
      i.action = "com.brasazo.apps.ACTION_START"
      context.startService(i)
    }

    fun stopService(context: Context) {
      val i = Intent(context, VideoService::class.java)
      i.action = "com.brasazo.apps.ACTION_STOP"
      // Stopping is also sent through startService as an ACTION_STOP command, so the service can
      // wait for the session before calling stopSelf.
      context.startService(i)
    }
  }
}
