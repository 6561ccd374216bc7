/*
 * Moves a session status into CONNECTING_TO_FINISH and stores the order spec. It works like
 * ConnectingStatus but sets a different state.
 */
package com.brasazo.video.opentok

import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSession.Status
import com.brasazo.video.service.VideoSessionOrder
import kotlin.coroutines.Continuation

internal class ConnectingToFinishStatus(
    private val controller: OpenTokVideoController,
    private val spec: VideoSessionOrder,
    private val continuation: Continuation<Unit>,
) : (Status) -> Status {
    override fun invoke(status: Status): Status {
        // The previous state is replaced whatever it was, and stats and timestamps are kept.
        return status.copy(
            orderSpec = spec,
            state = VideoSession.State.CONNECTING_TO_FINISH,
        )
    }
}
