package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import unnamed.Logger

internal class OpenTokVideoController {

    private suspend fun startRetryDelay() {
        delay(restartDelayTime)
        withContext(Dispatchers.Main) {
            Logger.info("Retry delay fired, current state=${status.state}")
            // The state may have changed during the delay, so the restart only happens if it is
            // still RETRY_DELAY.
            if (status.state == State.RETRY_DELAY)
                notifyRestartConnection()
        }
    }
}
