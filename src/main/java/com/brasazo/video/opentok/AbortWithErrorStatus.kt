/*
 * Moves a session status into the ERROR state and records the given error kind and detail message.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSession.Status

internal class AbortWithErrorStatus(
    private val error: VideoSession.Error,
    private val detail: String
) : (Status) -> Status {
    override fun invoke(status: Status): Status {
        // Stats and timestamps carry over unchanged.
        return status.copy(
            state = VideoSession.State.ERROR,
            error = error,
            errorMessage = detail
        )
    }
}
