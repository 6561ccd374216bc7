/*
 * Maps any video session status to a copy in the ERROR state with the UNABLE_TO_RESTART error,
 * keeping all other fields unchanged.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession

internal object UnableToRestartStatus : (VideoSession.Status) -> VideoSession.Status {
    fun applyUnableToRestart(status: VideoSession.Status) = status.copy(
        state = VideoSession.State.ERROR,
        error = VideoSession.Error.UNABLE_TO_RESTART
    )
    override fun invoke(status: VideoSession.Status) = applyUnableToRestart(status)
}
