/*
 * Shows the static finishing layout at the end of a video call and does no work when the
 * controller is ready. getSceneResId maps FEEDBACK to the finishing-to-feedback action. Other
 * types use their defaultNavId, and null yields null.
 */
package com.brasazo.video.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.video.service.VideoController

class VideoFinishingFragment : BaseVideoFragment(VideoScene.Type.FINISHING) {
    override suspend fun onControllerReady(controller: VideoController) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(Layouts.fragment_video_finishing, container, false)
    }

    override fun getSceneResId(type: VideoScene.Type?): Int? =
        when(type) {
            VideoScene.Type.FEEDBACK -> Ids.action_finishing_to_feedback
            else -> type?.defaultNavId
        }
}
