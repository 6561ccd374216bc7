/*
 * Fragment shown while a video call is reconnecting. It inflates a bottom panel with hang-up and
 * retry controls, and in onStart it launches a loop that refreshes the reconnecting message and
 * the rejoin instructions from the view model about once a second. When the video controller is
 * ready, it attaches the local preview through a holder tied to the RESUMED state. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.brasazo.feature.video.fragments

import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import coroutines.LifecycleLaunchers
import databinding.FragmentVideoReconnectingBinding
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import ui.R
import video.VideoController
import viewstate.ViewStateHolder
import viewstate.ViewStateHolderFactory
import views.ProgressViews

class VideoReconnectingFragment: BaseVideoFragment(FeedbackHost.FeedbackSource.RECONNECTING) {
    private var binding: FragmentVideoReconnectingBinding? = null
    /**
     * Throws if read while no view exists; the polling loop's catch absorbs that case, and the
     * loop tries again on the next pass.
     */
    private val requireBinding get() = binding!!

    private var resumedScope: ViewStateHolder = ViewStateHolderFactory.create(this, Lifecycle.State.RESUMED)

    override suspend fun onVideoControllerReady(controller: VideoController) {
        resumedScope.runWhenReady {
            // keep the local preview from drawing above the other views
            attachVideoView(controller, VideoController.Source.LOCAL, { binding?.localVideoContainer }, { view ->
                (view as? GLSurfaceView)?.setZOrderOnTop(false)
            })
        }
    }

    /**
     * ERROR and ONLINE map to fixed scenes, null gives no scene, and every other source uses its
     * own sceneResId().
     */
    override fun getSceneResId(type: FeedbackHost.FeedbackSource?): Int? {
        return when (type) {
            FeedbackHost.FeedbackSource.ERROR -> R.id.scene_error
            FeedbackHost.FeedbackSource.ONLINE -> R.id.scene_online
            null -> null
            else -> type.sceneResId()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentVideoReconnectingBinding.inflate(inflater, container, false)

        // Navigation runs before the hang-up event is logged.
        requireBinding.reconnectingVideoBottomPanel.hangupButton.setOnClickListener {
            navigateToCurrentScene()
            logEvent("and_videoAppt_inactive_hangup_cta")
        }
        val goButton = requireBinding.reconnectingVideoBottomPanel.goButton
        goButton.visibility = View.GONE
        requireBinding.reconnectingVideoBottomPanel.retryButton.also { retryButton ->
            retryButton.isEnabled = true
            // The retry button's visibility depends on the is_landscape resource boolean.
            ProgressViews.showIf(retryButton, resources.getBoolean(R.bool.is_landscape))
            retryButton.setOnClickListener {
                // Disabling the button blocks repeat taps during a retry. The delayed callback
                // re-enables it after 10 * 1000 = 10000 ms, whatever initController() led to.
                retryButton.isEnabled = false
                val loadingWheel = requireBinding.reconnectingVideoBottomPanel.refreshSpinner
                ProgressViews.show(loadingWheel)
                initController()
                requireBinding.root.postDelayed({
                    ProgressViews.hide(loadingWheel)
                    retryButton.isEnabled = true
                }, 10 * 1000L)
            }
        }
        // The spinner starts hidden and appears only during a retry.
        requireBinding.reconnectingVideoBottomPanel.refreshSpinner.visibility = View.GONE
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning to this screen logs the event again.
        logEvent("and_videoAppt_inactive_retrying")
    }

    override fun onStart() {
        super.onStart()
        // A failed pass is skipped until the next one; errors from the polling loop are neither
        // logged nor acted on.
        stateHolder.add(LifecycleLaunchers.launch(this, block = {
            while (isActive) {
                try {
                    requireBinding.reconnectingMessage.text = viewModel.reconnectingText()
                    ProgressViews.setVisible(requireBinding.rejoinInstructions, viewModel.showRejoinInstructions())
                } catch (e: Exception) {
                    // Cancellation is rethrown so the loop ends with its coroutine; any other
                    // exception only skips that pass.
                    if (e is CancellationException) throw e
                }
                // Waits 1000 ms between passes, so the text lags the view model by up to about one
                // second.
                delay(1000)
            }
        }, logErrors = false, ignoreError = {}))
    }

}
