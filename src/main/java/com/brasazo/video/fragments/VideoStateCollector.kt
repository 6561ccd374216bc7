/*
 * Updates the status text for each video state and, only in picture-in-picture, clears or refills
 * the pip container, reading fragment and controller through the owner.
 */
package com.brasazo.video.fragments

import android.widget.FrameLayout
import android.widget.TextView
import com.brasazo.utility.extensions.showTextOrInvisible
import com.brasazo.video.service.VideoController.VideoState
import com.brasazo.video.service.VideoController.ViewType
import kotlinx.coroutines.flow.FlowCollector
import com.brasazo.android.member.R.id as ViewIds

internal class VideoStateCollector(
    private val owner: VideoAdviceContinuation
) : FlowCollector<VideoState> {
    override suspend fun emit(value: VideoState) {
        val state = value
        with(owner) {
            // With no fragment view, each lookup in this call returns null and is skipped.
            fragment.view?.findViewById<TextView>(ViewIds.videoStatusText)
                ?.showTextOrInvisible(fragment.statusTextFor(state))
            // Outside picture-in-picture the container is left as it is for every state.
            if (fragment.isFragmentInPip) {
                when (state) {
                    // Disconnected, network setup and waiting for the remote side all leave the
                    // container empty.
                    VideoState.DISCONNECTED -> {
                        fragment.view?.findViewById<FrameLayout>(ViewIds.pipVideoContainer)
                            ?.removeAllViews()
                    }
                    VideoState.ESTABLISHING_NETWORK, VideoState.WAITING_FOR_REMOTE_CONNECTION -> {
                        fragment.view?.findViewById<FrameLayout>(ViewIds.pipVideoContainer)
                            ?.removeAllViews()
                    }
                    // Local audio keeps whatever the container already shows.
                    VideoState.LOCAL_AUDIO -> {
                        /* no op */
                    }
                    VideoState.REMOTE_PRESENT, VideoState.REMOTE_DISPLAYED -> {
                        // Clearing first keeps a single remote view when REMOTE_PRESENT is
                        // followed by REMOTE_DISPLAYED.
                        fragment.view?.findViewById<FrameLayout>(ViewIds.pipVideoContainer)
                            ?.removeAllViews()
                        fragment.view?.findViewById<FrameLayout>(ViewIds.pipVideoContainer)
                            ?.let {
                                videoController
                                    .createView(fragment.requireContext(), ViewType.REMOTE)
                                    .let(it::addView)
                            }
                    }
                }
            }
        }
    }
}
