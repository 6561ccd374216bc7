/*
 * Turns Android service binding into a suspend call. getVideoController returns the cached
 * binder's controller, or binds on the main thread and suspends until ConnectionCallback resumes
 * the stored continuation. A mutex serializes connect and disconnect, so pendingConnection holds
 * at most one waiting caller between bindService and the callback. Disconnecting clears the cached
 * binder before unbinding. An unexpected service disconnect also clears it and fails any waiter
 * with a CancellationException.
 */
package com.brasazo.video.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.brasazo.video.service.VideoService.VideoBinder
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import unnamed.Logger

/**
 * Binds to the [VideoService] and hands out its [VideoController].
 */
class SuspendingVideoServiceConnector(context: Context) {

    private val appContext: Context = context

    private val mutex = Mutex()
    private var binder: VideoBinder? = null
    /**
     * Set only while a connect is suspended; each callback path resumes it at most once and then
     * clears it.
     */
    private var pendingConnection: Continuation<VideoBinder>? = null

    private val connection = ConnectionCallback()

    val context: Context
        get() = appContext

    val currentController: VideoController?
        get() = binder?.controller

    private suspend fun connectToService(): VideoBinder = mutex.withLock {
        // Resumed by the connection callback once the service is bound.
        suspendCoroutine<VideoBinder> { continuation ->
            pendingConnection = continuation

            val intent = Intent(appContext, VideoService::class.java)

            // If bindService throws or returns false, the waiting caller is resumed with an
            // exception and the slot is cleared, so it doesn't hang.
            runCatching {
                // BIND_AUTO_CREATE starts the service if needed; a false return is turned into an
                // IllegalStateException by check.
                check(appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) { "Could not bind to VideoService." }
            }.onFailure {
                continuation.resumeWithException(it)
                pendingConnection = null
            }
        }
    }

    /**
     * NonCancellable lets a cancelled caller still finish clearing binder and unbinding together.
     */
    suspend fun disconnectFromService() = withContext(Dispatchers.Main + NonCancellable) {
        Logger.d("disconnect, mutex isLocked=${mutex.isLocked}")
        mutex.withLock {
            // The null check makes repeated disconnects a no-op, since unbinding a connection that
            // is not bound throws.
            if (binder != null) {
                binder = null
                context.unbindService(connection)
            }
        }
    }

    suspend fun getVideoController(): VideoController {
        val videoBinder = withContext(Dispatchers.Main + NonCancellable) {
            // Running on Main keeps binder access on the thread where ServiceConnection callbacks
            // arrive.
            binder ?: connectToService()
        }
        return videoBinder.controller
    }

    private inner class ConnectionCallback : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Logger.i("Service connected, component=$name")
            // A binder of another type fails the waiter instead of being cached.
            val videoBinder = binder as? VideoBinder
            if (videoBinder != null) {
                this@SuspendingVideoServiceConnector.binder = videoBinder
                pendingConnection?.resume(videoBinder)
                pendingConnection = null
            } else {
                pendingConnection?.resumeWithException(IllegalStateException("Service did not return binder."))
                pendingConnection = null
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.w("Service disconnected asychronously, component=$name")
            // With binder cleared, the next getVideoController binds again.
            binder = null
            pendingConnection?.resumeWithException(CancellationException("$name disconnected unexpectedly"))
            pendingConnection = null
        }
    }
}
