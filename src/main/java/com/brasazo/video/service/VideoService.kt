/*
 * Runs a video session inside an Android service and keeps it in the foreground while the
 * controller reports an active session. The companion's start and stop send action intents that
 * onStartCommand dispatches. onCreate injects the dependencies, registers a shutdown receiver and
 * starts collecting the controller's status flow, which toggles the foreground notification.
 * Clients bind to get the lazily created controller. The service stops itself after the last
 * unbind when no session is active, or on a stop command after waiting for the session to end. Its
 * coroutines run under parentJob, which onDestroy cancels.
 */
package com.brasazo.video.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.brasazo.android.member.R
import com.brasazo.core.MavenApplication
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.api.support.NetworkWatcher
import com.brasazo.joint.utility.coroutines.JobCreatorDelegate
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import com.brasazo.utility.extensions.notificationManager
import com.brasazo.video.VideoSessionActivity
import com.brasazo.video.opentok.OpenTokVideoController

import java.util.concurrent.atomic.AtomicInteger

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import unnamed.Logger
import unnamed.MetadataRepo

class VideoService : Service(), kotlinx.coroutines.CoroutineScope {
    companion object {
        private const val ACTION_PREFIX = "com.brasazo.apps.ACTION_"
        private const val ACTION_START = ACTION_PREFIX + "START"
        private const val ACTION_STOP = ACTION_PREFIX + "STOP"
        private const val ACTION_RESTART = ACTION_PREFIX + "RESTART"

        private const val NOTIFICATION_ID = 39401
        /**
         * The foreground notification uses its own id, 39402, while NOTIFICATION_ID is 39401;
         * setForegroundState cancels the 39401 notification before showing the foreground one.
         */
        private const val FG_NOTIFICATION_ID = NOTIFICATION_ID +1

        fun start(context: Context) {
            val intent = Intent(context, VideoService::class.java)
            intent.action = ACTION_START
            // Start and stop both go through startService, so the intent's action alone decides
            // the handling in onStartCommand.
            context.startService(intent)
        }

        fun stop(context: Context) {
            val intent = Intent(context, VideoService::class.java)
            intent.action = ACTION_STOP
            context.startService(intent)
        }

        /**
         * Returns false when no service instance exists, because onDestroy clears instance.
         */
        fun isSessionActive() = instance?.isInForeground == true

        private var instance : VideoService? = null
    }

    private val parentJob by JobCreatorDelegate { Job() }

    @Inject
    lateinit var analyticsTracker: AnalyticsEventSource

    @Inject
    lateinit var metadataRepo: MetadataRepo

    @Inject
    lateinit var networkWatcher: NetworkWatcher

    /**
     * Coroutines launched on this scope, and the controller built with this context, share
     * parentJob, so cancelling it in onDestroy ends them.
     */
    override val coroutineContext: CoroutineContext get() = parentJob

    inner class VideoBinder : Binder() {
        /**
         * The first read of this property creates the controller.
         */
        val controller : VideoController
            get() = videoController
    }

    private var isInForeground: Boolean = false

    private val videoBinder = VideoBinder()
    /**
     * onBind increments this count and onUnbind decrements it; onUnbind considers stopping once
     * the count reaches zero.
     */
    private val bindCount = AtomicInteger()

    class ShutdownReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            // The broadcast is only logged.
            Logger.debug("Broadcast received, action=${intent?.getAction()}")
        }
    }

    private val shutdownReceiver = ShutdownReceiver()

    /**
     * The controller reads the injected lateinit fields, so it must be created after onCreate has
     * run the injection.
     */
    private val videoController by lazy {
        OpenTokVideoController(coroutineContext, this, metadataRepo, analyticsTracker, networkWatcher)
    }

    private fun actionPendingIntent(action: String) : PendingIntent {
        val resumeIntent = Intent(this, VideoSessionActivity::class.java)
        resumeIntent.action = action
        resumeIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        // Both pending intents use request code 0, but their actions differ, so they stay distinct
        // pending intents.
        return PendingIntent.getActivity(this, 0, resumeIntent, PendingIntent.FLAG_IMMUTABLE)
    }

    private val resumeIntent by lazy {
        actionPendingIntent("com.brasazo.video.ACTION_RESUME_SESSION")
    }

    private val deleteIntent by lazy {
        actionPendingIntent("com.brasazo.video.ACTION_CANCEL_SESSION")
    }

    private fun buildNotification(remoteName: CharSequence?) : Notification {
        val builder = NotificationCompat.Builder(this, "maven-foreground-notifications")
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
        builder.setSmallIcon(R.drawable.notif)
        builder.priority = NotificationCompat.PRIORITY_HIGH
        builder.setCategory(NotificationCompat.CATEGORY_CALL)
        // Tapping the notification reopens the session activity with the resume action, and
        // dismissing it sends the cancel action to the same activity.
        builder.setContentIntent(resumeIntent)
        builder.setDeleteIntent(deleteIntent)
        builder.color = ContextCompat.getColor(this, R.color.maven_brand_color)
        builder.setContentTitle(remoteName)
        return builder.build()
    }

    private fun setForegroundState(inState : Boolean, remoteName: CharSequence?) {
        // Repeated statuses with the same active flag change nothing, so the notification title is
        // not refreshed while the service is already in the foreground.
        if (inState != this.isInForeground) {
            Logger.debug("Changing foreground state, new state=$inState")
            if (inState) {
                notificationManager.cancel(NOTIFICATION_ID)
                startForeground(FG_NOTIFICATION_ID, buildNotification(remoteName))
                isInForeground = true
            } else {
                Logger.info("----> Stopping foreground")
                // Passing true also removes the foreground notification.
                stopForeground(true)
                isInForeground = false
            }
        }
    }

    private fun launchStateMonitor() {
        // Each status emission maps isActive to the foreground state, and its label becomes the
        // notification title; a null label gives a notification without a title.
        launchIgnoringCancellation {
            videoController.statusFlow.asFlow().collect { status ->
                Logger.debug("controller status change: " + status)
                setForegroundState(status.state.isActive, status.orderSpec?.notificationLabel)
            }
        }
    }

    private fun handleRestart() {
        Logger.debug("-- Restart")
    }

    private fun handleStart() {
        Logger.debug("-- Start")
        videoController.reset()
    }

    private fun handleStop() {
        // Launching with NonCancellable detaches this job from parentJob, and ATOMIC stops it from
        // being cancelled before it starts, so the wait and stopSelf still run after onDestroy
        // cancels parentJob.
        launch(NonCancellable,  CoroutineStart.ATOMIC) {
            Logger.debug("Stop command received")
            if (videoController.isSessionActive()) {
                Logger.warn("Video session active at service stop")
                // Give the active session a short time to end before stopping
                withTimeoutOrNull(2000) {
                    videoController.statusFlow.asFlow()
                        .filter { !it.isActive }
                        .first()
                }
            }
            stopSelf()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger.debug("onBind, cnt=${bindCount.incrementAndGet()}")
        return videoBinder
    }

    override fun onCreate() {
        (application as? MavenApplication)?.component?.inject(this)
        super.onCreate()
        instance = this
        registerReceiver(shutdownReceiver, IntentFilter(Intent.ACTION_SHUTDOWN))
        Logger.debug("onCreate")
        launchStateMonitor()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("onDestroy")
        // This ends the status collector but not a pending stop job, which runs under
        // NonCancellable.
        parentJob.cancel()
        unregisterReceiver(shutdownReceiver)
        instance = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.getAction()) {
            ACTION_START -> {
                handleStart()
                // With START_NOT_STICKY the system does not recreate the service after killing it.
                return Service.START_NOT_STICKY
            }
            ACTION_STOP -> {
                handleStop()
                return Service.START_NOT_STICKY
            }
            ACTION_RESTART -> {
                handleRestart()
                return Service.START_NOT_STICKY
            }
        }
        // A null intent or an unknown action gets the base Service result.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Logger.debug("onUnbind, bindCount=${bindCount.get()}")
        // For example, with two bindings the first unbind leaves a count of 1 and nothing happens;
        // the second leaves 0, and the service stops only if no session is active.
        if (bindCount.decrementAndGet() <= 0) {
            Logger.debug("ready to stop, video controller active=${videoController.isSessionActive()}")
            if (!videoController.isSessionActive()) {
                stopSelf()
            }
        }
        return super.onUnbind(intent)
    }
}
