/*
 * Marks a session CONNECTED and adds one to its received-stream count.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSession.Status

internal object IncomingStreamConnectedCopyStatus : (Status) -> Status {
    override fun invoke(status: Status): Status {
        // The nested copy keeps the other stats fields, so streamsReceived 2 becomes 3.
        return status.copy(
            state = VideoSession.State.CONNECTED,
            stats = status.stats.copy(
                streamsReceived = status.stats.streamsReceived + 1
            )
        )
    }
}
