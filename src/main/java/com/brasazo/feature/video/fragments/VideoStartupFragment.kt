/*
 * Shows the waiting screen while a video session starts, with a preview view and a local video
 * view. When the video controller is ready, each of two view state holders, created with the
 * RESUMED lifecycle state, attaches one video view into its container. onStart fills in the
 * provider details, a role-dependent title and the session section. Navigation out of this screen
 * is resolved per scene type in getSceneResId. Analytics events are logged on each resume and on
 * the back button.
 */
package com.brasazo.feature.video.fragments

import accessibility.markAsHeading
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import controller.VideoController
import databinding.StartupBinding
import formatting.toDisplayText
import jobs.ViewStateHolderFactory
import provider.ProviderInfo
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import session.SessionInfo
import timber.log.Timber
import user.UserRole

class VideoStartupFragment : BaseVideoFragment(VideoScene.Type.STARTING) {
    private val previewController = ViewStateHolderFactory.create(
        this,
        Lifecycle.State.RESUMED,
    )
    private val localController = ViewStateHolderFactory.create(
        this,
        Lifecycle.State.RESUMED,
    )
    private var binding: StartupBinding? = null
    private val requireBinding: StartupBinding
        get() = checkNotNull(binding)

    override suspend fun onVideoControllerReady(videoController: VideoController) {
        // viewProvider reads the nullable binding each time it runs, so it yields null after the
        // view is destroyed instead of throwing as requireBinding would.
        previewController.start {
            attachVideoView(
                videoController = videoController,
                viewKind = VideoController.ViewKind.PREVIEW,
                viewProvider = { binding?.previewContainer },
                configureTextureView = {
                    // no-op
                },
            )
        }

        localController.start {
            attachVideoView(
                videoController = videoController,
                viewKind = VideoController.ViewKind.LOCAL,
                viewProvider = { binding?.localVideoContainer },
                configureTextureView = { view ->
                    if (view is GLSurfaceView) {
                        // Keeps the local GL surface from being placed on top of the window, so
                        // views drawn over it stay visible.
                        view.setZOrderOnTop(false)
                    }
                },
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding must be assigned before any requireBinding access below.
        binding = StartupBinding.c(inflater, container, false)
        requireBinding.title.markAsHeading()
        requireBinding.backButton.setOnClickListener {
            handleBackClick()
        }

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getSceneResId(type: VideoScene.Type?): Int? {
        // RECONNECTING and ONLINE use this screen's own navigation actions; any other type uses
        // its destinationId, and a null type gives null.
        val id = when (type) {
            VideoScene.Type.RECONNECTING -> Ids.actionStartupToReconnecting
            VideoScene.Type.ONLINE -> Ids.actionStartupToOnline
            else -> type?.destinationId
        }
        // A destination id of 0 means leaving the video flow
        Timber.i("Nav to type=$type, Nav id=${id?.let { if (it != 0) resources.getResourceName(it) else "exit" }}")
        return id
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning to this screen from the background logs the event
        // again.
        logEvent("and_videoAppt_waiting")
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after onCreateView, so requireBinding is set here; both sections are
        // refreshed on every start.
        bindProviderInfo(requireBinding, videoViewModel().providerInfo(), videoViewModel().userRole())
        bindSessionInfo(requireBinding, videoViewModel().sessionInfo())
    }

    private fun bindProviderInfo(binding: StartupBinding, providerInfo: ProviderInfo, userRole: UserRole) {
        binding.providerInfoText.text = providerInfo.toDisplayText(binding.root.context)
        binding.title.text = getString(
            if (userRole == UserRole.PRACTITIONER) {
                Strings.startupTitlePractitioner
            } else {
                Strings.startupTitleDefault
            },
        )
    }

    private fun bindSessionInfo(binding: StartupBinding, sessionInfo: SessionInfo?) {
        // With a session, the name and its label are shown; with null, both are set to GONE so
        // they take no layout space.
        if (sessionInfo != null) {
            binding.sessionHeader.setText(Strings.startupSessionHeader)
            binding.sessionName.text = sessionInfo.displayName
            binding.sessionNameLabel.visibility = View.VISIBLE
            binding.sessionName.visibility = View.VISIBLE
        } else {
            binding.sessionHeader.setText(Strings.startupNoSessionHeader)
            binding.sessionNameLabel.visibility = View.GONE
            binding.sessionName.visibility = View.GONE
        }
    }

    private fun handleBackClick() {
        // Navigation is requested first and the back event is logged afterwards.
        navigateToCurrentScene()
        logEvent("and_videoAppt_waiting_back_cta")
    }
}
