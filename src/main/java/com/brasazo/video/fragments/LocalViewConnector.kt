/*
 * Invoking it passes the LOCAL view type, a container lookup and a z-order callback to
 * launchVideoViewAcquire and returns the Job that call gives back.
 */
package com.brasazo.video.fragments

import com.brasazo.video.service.VideoController
import kotlinx.coroutines.Job

internal class LocalViewConnector(
    val fragment: VideoOnlineFragment,
    private val videoController: VideoController
) : () -> Job {
    override fun invoke(): Job {
        // Both helpers get this connector so they can reach its fragment when they run.
        return fragment.launchVideoViewAcquire(
            videoController = videoController,
            type = VideoController.ViewType.LOCAL,
            container = LocalViewContainerProvider(this),
            onAttach = LocalViewZOrderUpdater(this)
        )
    }
}
