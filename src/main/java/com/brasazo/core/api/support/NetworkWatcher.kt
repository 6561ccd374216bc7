/*
 * Publishes whether the device has connectivity as an ObservableValue<Boolean>. Each call to
 * getConnectivityState cancels the previous watcher job and launches a new one. On API 24 and
 * later the watcher registers a default-network callback; below that it registers a
 * connectivity-change broadcast receiver. The coroutine then suspends until it is cancelled, and
 * its finally block unregisters the listener.
 */
package com.brasazo.core.api.support

import android.annotation.TargetApi
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow
import com.brasazo.joint.utility.coroutines.JobCreatorDelegate
import com.brasazo.joint.utility.coroutines.ObservableValue
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.extensions.connectivityManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.Logger2

class NetworkWatcher(private val application: Application) : BaseRepo() {

    //region -- broadcast receiver listener --

    private val connectivityState = AppointmentUpdateFlow<Boolean>()
    /**
     * watcherJob comes from SupervisorJob(), so a failing child does not cancel its siblings.
     */
    private val watcherJobDelegate = JobCreatorDelegate { SupervisorJob() }
    private val watcherJob by watcherJobDelegate

    /**
     * Every call restarts the watcher and re-registers its listener. All callers share one
     * connectivityState.
     */
    fun getConnectivityState(): ObservableValue<Boolean> {
        launchNetworkWatcher()
        return connectivityState
    }

    private fun launchNetworkWatcher() {
        // Cancelling makes the running watcher's finally block unregister its listener, so only
        // the newest watcher keeps one.
        watcherJob.cancel()
        launch(watcherJob) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                watchNetworkApi24(this)
            }
            else {
                watchWithReceiver(this)
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private suspend fun watchNetworkApi24(scope: CoroutineScope) {
        Logger2.debug("watchNetworkApi24")
        // Only availability and loss are handled: onAvailable posts true and onLost posts false.
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Logger2.debug("network available")
                connectivityState.post(true)
            }
            override fun onLost(network: Network) {
                Logger2.debug("network lost")
                connectivityState.post(false)
            }
        }
        try {
            application.connectivityManager.registerDefaultNetworkCallback(callback)
            // awaitCancellation never returns normally, so the loop exits only by
            // CancellationException, which then runs the finally block.
            while (scope.isActive) {
                awaitCancellation() // suspends until the scope is cancelled (a spin here kept a thread busy)
            }
        }
        finally {
            // A failure here is logged rather than thrown, so it cannot replace the cancellation
            // exception.
            try {
                application.connectivityManager.unregisterNetworkCallback(callback)
            }
            catch (e: Exception) {
                Logger2.error("Error unregistering network callback, error=${e.summary()}")
            }
        }
    }

    private suspend fun watchWithReceiver(scope: CoroutineScope) {
        try {
            application.registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
            while (scope.isActive) {
                awaitCancellation() // suspends until the scope is cancelled (a spin here kept a thread busy)
            }
        }
        finally {
            application.unregisterReceiver(connectivityReceiver)
        }
    }

    private val connectivityReceiver = object : BroadcastReceiver() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent is ignored and the active network is read directly. A null network counts
            // as disconnected.
            val networkInfo = application.connectivityManager.activeNetworkInfo
            connectivityState.post( // updates the observable value
                networkInfo != null && networkInfo.isConnected
            )
        }
    }

    // endregion
}
