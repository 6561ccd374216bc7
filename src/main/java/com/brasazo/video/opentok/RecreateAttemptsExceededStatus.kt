/*
 * Puts a session status into ERROR with the RECREATE_ATTEMPTS_EXCEEDED error kind.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSession.Status

internal object RecreateAttemptsExceededStatus : (Status) -> Status {
    override fun invoke(status: Status): Status {
        // Unlike AbortWithErrorStatus, this does not set errorMessage, so any earlier message
        // stays.
        return status.copy(
            state = VideoSession.State.ERROR,
            error = VideoSession.Error.RECREATE_ATTEMPTS_EXCEEDED,
        )
    }
}
