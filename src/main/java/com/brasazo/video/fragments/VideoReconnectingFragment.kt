package com.brasazo.video.fragments

import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.brasazo.android.member.R
import com.brasazo.android.utility.lifecycle.lifecycleJobCollection
import com.brasazo.core.ui.support.decor.launchWithErrorHandler
import com.brasazo.utility.coroutines.newSingleInstanceJobHolder
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.video.service.VideoController
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import com.brasazo.android.member.R.id as ViewIds

/** "Reconnecting" scene. Polls the view model's status message every second and lets the
 *  member request a reconnection. Reattaches the local preview once the controller is connected. */
class VideoReconnectingFragment : BaseVideoFragment(VideoScene.Type.RECONNECTING) {

    /**
     * Only ONLINE and ERROR have dedicated actions from this scene; any other type uses its own
     * actionId, and a null type yields no destination.
     */
    override fun getSceneResId(type: VideoScene.Type?): Int? = when (type) {
        VideoScene.Type.ONLINE -> R.id.action_videoReconnectingFragment_to_videoOnlineFragment
        VideoScene.Type.ERROR -> R.id.action_videoReconnectingFragment_to_videoErrorFragment
        else -> type?.defaultNavId
    }

    private val localAttachJob = newSingleInstanceJobHolder(Lifecycle.State.RESUMED)
    private val lifecycleJobs by lazy { lifecycleJobCollection() }

    /** Asks for the session to be connected afresh (the refresh button). */
    internal fun refresh() = doRefresh()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_reconnecting, container, false).apply root@{
            findViewById<ImageView>(ViewIds.hangupButton).setOnClickListener {
                endSessionAndNavigate()
                trackEvent("and_videoAppt_inactive_hangup_cta")
            }
            findViewById<ImageView>(ViewIds.cameraButton).visibility = View.GONE
            // The refresh button may be absent from the layout; when present it is shown only if
            // the video_chat_show_refresh_button flag is true.
            findViewById<ImageView>(ViewIds.refreshButton)?.apply {
                isEnabled = true
                setVisibleOrGone(resources.getBoolean(R.bool.video_chat_show_refresh_button))
                setOnClickListener(RefreshClickListener(this, this@root, this@VideoReconnectingFragment))
            }
            findViewById<ProgressBar>(ViewIds.refreshSpinner).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        trackEvent("and_videoAppt_inactive_retrying")
    }

    override fun onStart() {
        super.onStart()
        // The view is read again on every pass since it can be null by then; a failed load is
        // skipped until the next pass and other failures go to an empty onError, so none reach
        // the member.
        lifecycleJobs += launchWithErrorHandler(
            action = {
                while (isActive) {
                    try {
                        view?.findViewById<TextView>(ViewIds.statusText)?.text = viewModel.loadStatusMessage()
                    } catch (e: Exception) {
                        if (e is CancellationException) throw e
                    }
                    // Status text is reloaded about once a second: the 1000 ms wait plus the load
                    // time.
                    delay(1000)
                }
            },
            showLoadingUx = false,
            errorHandler = { }
        )
    }

    override suspend fun onControllerReady(videoController: VideoController) {
        localAttachJob.start {
            launchVideoViewAcquire(
                videoController,
                type = VideoController.ViewType.LOCAL,
                frameSource = { view?.findViewById<FrameLayout>(ViewIds.localVideoContainer) },
                onBeforeAttached = { v -> (v as? GLSurfaceView)?.setZOrderOnTop(false) }
            )
        }
    }
}
