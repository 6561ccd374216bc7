/*
 * Turns the controller's connectivity flow into network-on and network-off notifications, delaying
 * the on reports so that brief reconnects are not reported. Local state holds the pending delay
 * job and the last reported state, where null means nothing has been reported yet.
 */
package com.brasazo.video.opentok

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import unnamed.Logger2

internal class NetworkWatcherCoroutine(private val controller: OpenTokVideoController) {

    /**
     * Suspends for as long as the flow keeps emitting; delayed jobs are launched in the given
     * scope.
     */
    suspend fun run(scope: CoroutineScope) {
        Logger2.info("Starting network watcher")
        var debounceJob: Job? = null
        var debouncedState: Boolean? = null

        // Cancels any pending debounce and starts a new one
        suspend fun debounce() {
            try {
                // If cancelling throws, for example because this coroutine is itself cancelled, no
                // new job is started.
                debounceJob?.cancelAndJoin()
            } catch (e: Exception) {
                return
            }
            try {
                // Example with a 5000 ms delay: connected events at 0 s and 2 s cancel and restart
                // the job, so notifyNetworkOn fires once, at 7 s.
                debounceJob = scope.launch {
                    delay(controller.networkEnableDebounceTimeProvider())
                    debouncedState = true
                    Logger2.debug("---- Debounce done")
                    controller.notifyNetworkOn()
                }
            } catch (e: Exception) {
            }
        }

        controller.networkWatcher.analyticsTracker().connectivityFlow()
            .collect { isConnected ->
                Logger2.info("Network connectivity: $isConnected, thread=${Thread.currentThread().name}")
                when {
                    isConnected -> {
                        if (debouncedState == null) {
                            // the first connected event is applied without debouncing
                            debouncedState = true
                            controller.notifyNetworkOn()
                        } else {
                            debounce()
                        }
                    }
                    else -> {
                        // Dropping a pending job means a connection that lasts less than the delay
                        // produces no notification.
                        debounceJob?.cancelAndJoin()
                        // notify only when the state actually changes
                        if (debouncedState != false) {
                            debouncedState = false
                            controller.notifyNetworkOff()
                        }
                    }
                }
            }
    }
}
