/*
 * Enters the RETRY_DELAY state and counts the attempt in both stats counters.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSession.Status

internal object RetryDelayStatus : (Status) -> Status {
    override fun invoke(status: Status): Status {
        // retries keeps growing, while ResetStatsStatus can clear reconnectAttempts; for example,
        // 4 and 1 become 5 and 2.
        return status.copy(
            state = VideoSession.State.RETRY_DELAY,
            stats = status.stats.copy(
                retries = status.stats.retries + 1,
                reconnectAttempts = status.stats.reconnectAttempts + 1,
            )
        )
    }
}
