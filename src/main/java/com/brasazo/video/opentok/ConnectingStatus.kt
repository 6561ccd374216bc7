/*
 * Moves a session status into CONNECTING and stores the order spec the connection is being made
 * for.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSession.Status
import com.brasazo.video.service.VideoSessionOrder

internal class ConnectingStatus(
    private val spec: VideoSessionOrder
) : (Status) -> Status {
    /**
     * Stats and timestamps stay as they were.
     */
    override fun invoke(status: Status): Status {
        return status.copy(
            orderSpec = spec,
            state = VideoSession.State.CONNECTING,
        )
    }
}
