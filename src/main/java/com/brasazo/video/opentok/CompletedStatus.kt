/*
 * Marks a session status COMPLETED.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSession.Status
import com.soywiz.klock.DateTimeTz

internal object CompletedStatus : (Status) -> Status {
    override fun invoke(status: Status): Status {
        // If disconnectedAt is null, the current local time is used, so a completed status always
        // has a disconnect time.
        return status.copy(
            state = VideoSession.State.COMPLETED,
            disconnectedAt = status.disconnectedAt ?: DateTimeTz.nowLocal(),
        )
    }
}
