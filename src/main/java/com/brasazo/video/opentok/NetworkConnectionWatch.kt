/*
 * Turns the watcher's connectivity states into on and off callbacks. Reconnections are held back
 * so a flapping link settles before onNetworkOn runs. The waiting coroutine is launched inside
 * coroutineScope, so it is a child of this call and ends with it.
 */
package com.brasazo.video.opentok

import com.brasazo.core.api.support.NetworkWatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.Logger

/**
 * Follows the connectivity state until cancelled: the first "connected" calls [onNetworkOn] at
 * once, a later one only after it held for [debounceTime] ms; a loss calls [onNetworkOff] once.
 */
suspend fun NetworkWatcher.watchNetworkConnection(debounceTime: Long, onNetworkOn: () -> Unit, onNetworkOff: () -> Unit) =
    coroutineScope {
        var debounceJob: Job? = null
        // Null until the first state arrives, so a first disconnected state also calls
        // onNetworkOff.
        var debouncedState: Boolean? = null
        getConnectivityState().asFlow().collect { isConnected ->
            Logger.info("Network connectivity: $isConnected")
            when {
                isConnected && debouncedState == null -> {
                    debouncedState = true
                    onNetworkOn()
                }
                isConnected -> {
                    debounceJob?.cancelAndJoin()
                    debounceJob = launch {
                        delay(debounceTime)
                        debouncedState = true
                        onNetworkOn()
                    }
                }
                else -> {
                    // A drop during the wait cancels the pending call. With 3000 ms, reconnecting
                    // at 0 and losing it at 1000 calls nothing, and the state stays false.
                    debounceJob?.cancelAndJoin()
                    if (debouncedState != false) {
                        debouncedState = false
                        onNetworkOff()
                    }
                }
            }
        }
    }
