/*
 * Invoking it passes the REMOTE view type, the remote container lookup and a logging attach
 * callback to launchVideoViewAcquire and returns that Job.
 */
package com.brasazo.video.fragments

import com.brasazo.video.service.VideoController
import kotlinx.coroutines.Job

internal class RemoteViewConnector(
    val fragment: VideoOnlineFragment,
    private val videoController: VideoController
) : () -> Job {
    override fun invoke(): Job {
        // Unlike the local connector, no z-order change is made when the remote view attaches.
        return fragment.launchVideoViewAcquire(
            videoController = videoController,
            type = VideoController.ViewType.REMOTE,
            container = RemoteViewContainerProvider(this),
            onAttach = RemoteViewAttachLogger
        )
    }
}
