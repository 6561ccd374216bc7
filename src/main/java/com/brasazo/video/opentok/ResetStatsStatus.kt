/*
 * Clears the reconnect attempt counter to zero and leaves the state and the retries total
 * untouched.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession.Status

internal object ResetStatsStatus : (Status) -> Status {
    override fun invoke(status: Status): Status {
        return status.copy(
            stats = status.stats.copy(
                reconnectAttempts = 0
            )
        )
    }
}
