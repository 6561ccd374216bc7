/*
 * Shows the video startup error screen and lets the user go back, retry or leave. The view binding
 * exists only between onCreateView and onDestroyView. Each onStart refills the session message
 * from the video view model. Retry asks the view model to reconnect and then navigates to the
 * scene it returns. Leave ends the session, calls sendSupportEmail and then finishes the host
 * activity.
 */
package com.brasazo.feature.video.fragments

import accessibility.markAsHeading
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import controller.VideoController
import coroutines.launchOnMain
import databinding.StartupErrorBinding
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import session.SessionInfo
import timber.log.Timber
import user.UserRole

class VideoStartupErrorFragment : BaseVideoFragment(VideoScene.Type.STARTUP_ERROR) {
    private var _binding: StartupErrorBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView, so any use
     * from a late callback fails loudly.
     */
    private val binding get() = checkNotNull(_binding)

    override suspend fun onVideoControllerReady(videoController: VideoController) {
        // no-op
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = StartupErrorBinding.c(inflater, container, false)

        binding.title.markAsHeading()
        binding.backButton.setOnClickListener {
            onBackClicked()
        }
        binding.retryButton.setOnClickListener {
            retryConnection()
        }
        binding.leaveButton.setOnClickListener {
            closeSession()
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy; any later binding access throws.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        Timber.i("onStart")
        // Runs on every start, so the text reflects the session info the view model holds at that
        // moment.
        showError(videoViewModel().userRole(), videoViewModel().sessionInfo())
    }

    override fun getSceneResId(type: VideoScene.Type?): Int? {
        // STARTING uses this screen's own navigation action; any other type falls back to its
        // destinationId, and a null type gives null.
        return when (type) {
            VideoScene.Type.STARTING -> Ids.actionStartupErrorToStarting
            else -> type?.destinationId
        }
    }

    private fun showError(userRole: UserRole, sessionInfo: SessionInfo?) {
        // A null session sets empty text, which also clears any message left from an earlier
        // start.
        binding.sessionInfoText.text = sessionInfo?.let { getString(Strings.startupErrorSessionMessage, it.displayName) } ?: ""
    }

    private fun onBackClicked() {
        navigateToCurrentScene()
    }

    private fun retryConnection() {
        launchOnMain {
            // The scene returned by reconnect decides where the user lands.
            navigateToScene(videoViewModel().reconnect())
        }
    }

    private fun closeSession() {
        launchOnMain {
            videoViewModel().endSession()
            sendSupportEmail()
            // The activity is finished last, after both the session end and the support email
            // calls.
            activity?.finish()
        }
    }
}
