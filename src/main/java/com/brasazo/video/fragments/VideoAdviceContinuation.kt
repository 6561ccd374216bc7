/*
 * Suspending body that collects the controller's state flow until it completes or the coroutine is
 * cancelled, sending each state to VideoStateCollector.
 */
package com.brasazo.video.fragments

import com.brasazo.video.service.VideoController

internal class VideoAdviceContinuation(
    val fragment: VideoOnlineFragment,
    val videoController: VideoController
) : suspend () -> Unit {
    override suspend fun invoke() {
        videoController.stateFlow.flow
            .collect(VideoStateCollector(this@VideoAdviceContinuation))
    }
}
