/*
 * Moves a session status into WAIT_INCOMING and stamps the time it first connected.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSession.Status
import com.soywiz.klock.DateTimeTz

internal object WaitIncomingStatus : (Status) -> Status {
    override fun invoke(status: Status): Status {
        // An existing connectedAt is kept, so later waits do not move the first connection time.
        return status.copy(
            state = VideoSession.State.WAIT_INCOMING,
            connectedAt = status.connectedAt ?: DateTimeTz.nowLocal()
        )
    }
}
