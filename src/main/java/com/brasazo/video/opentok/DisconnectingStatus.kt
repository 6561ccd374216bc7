/*
 * Moves a session status into DISCONNECTING and stamps the disconnect time.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSession.Status
import com.soywiz.klock.DateTimeTz

internal object DisconnectingStatus : (Status) -> Status {
    override fun invoke(status: Status): Status {
        // Unlike CompletedStatus, this always overwrites disconnectedAt with the current local
        // time.
        return status.copy(
            state = VideoSession.State.DISCONNECTING,
            disconnectedAt = DateTimeTz.nowLocal(),
        )
    }
}
