/*
 * Sets a session status to CONNECTED and counts one more received stream.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSession.Status

internal object IncomingStreamConnectedStatus : (Status) -> Status {
    override fun invoke(status: Status): Status {
        // Only streamsReceived changes inside stats, for example going from 0 to 1 on the first
        // stream.
        return status.copy(
            state = VideoSession.State.CONNECTED,
            stats = status.stats.copy(
                streamsReceived = status.stats.streamsReceived + 1
            )
        )
    }
}
