/*
 * Plays one video in a VideoView with the standard media controls, the source string coming from
 * the fragment's arguments. createArguments stores that string through the same Bundle property
 * that onViewCreated reads back. While the screen shows, the toolbar carries an up affordance and
 * the bottom navigation is hidden.
 */
package com.brasazo.booking.profile

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.VideoView
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.BundleStringDelegate
import unnamed.MetadataRepo

/**
 * Plays a practitioner's video introduction, from the video address of the practitioner's profile.
 */
class PractitionerVideoBioFragment : BaseFragment() {
    lateinit var metadataRepo: MetadataRepo

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(
            showToolbar = true,
            showBottomNav = false,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )

    /**
     * Injection runs before super.onCreate, so the injected field is set before any base-class
     * work in onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_practitioner_video_bio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments or no stored string, the method returns and the video view stays idle.
        val videoId = arguments?.videoId ?: return
        view.findViewById<VideoView>(R.id.videoView).apply {
            // The controller is anchored to the same video view it drives.
            setMediaController(MediaController(context).also { it.setAnchorView(this) })
            // The argument string is parsed unchanged as the video's URI, and playback starts at
            // once.
            setVideoURI(Uri.parse(videoId))
            start()
        }
    }

    companion object {
        private var Bundle.videoId by BundleStringDelegate()

        fun createArguments(videoId: String): Bundle = Bundle().also { it.videoId = videoId }
    }
}
