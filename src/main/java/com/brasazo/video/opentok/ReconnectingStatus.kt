/*
 * Moves a session status into RECONNECTING and leaves the order spec, stats, timestamps and error
 * fields unchanged.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSession.Status

internal object ReconnectingStatus : (Status) -> Status {
    override fun invoke(status: Status): Status {
        return status.copy(
            state = VideoSession.State.RECONNECTING
        )
    }
}
