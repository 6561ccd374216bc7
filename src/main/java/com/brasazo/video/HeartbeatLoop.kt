/*
 * Ticks the view model every interval and sends a heartbeat once the tolerance since the last
 * recorded one has passed, running until its coroutine is cancelled.
 */
package com.brasazo.video

import com.soywiz.klock.DateTime
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

internal suspend fun VideoViewModel.runHeartbeatLoop() {
    try {
        onHeartbeatTick()
        // Stamping the time without sending delays the first send by at least the tolerance.
        lastHeartbeat = DateTime.now()
        delay(heartbeatIntervalMillis)

        while (true) {
            onHeartbeatTick()

            val last = lastHeartbeat
            if (last != null) {
                // Send a heartbeat once the tolerance since the last one has passed.
                if (last + heartbeatToleranceMillis < DateTime.now()) {
                    // On failure the timestamp stays, so each later tick retries the send.
                    if (sendHeartbeat()) {
                        lastHeartbeat = DateTime.now()
                    }
                }
            } else {
                lastHeartbeat = DateTime.now()
            }

            delay(heartbeatIntervalMillis)
        }
    } catch (e: CancellationException) {
        // Cancellation ends the heartbeat loop.
    }
}
