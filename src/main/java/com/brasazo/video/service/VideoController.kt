package com.brasazo.video.service

import android.content.Context
import android.content.MutableContextWrapper
import android.view.View
import com.brasazo.joint.utility.coroutines.ObservableValue
import com.brasazo.video.camera.CameraFacing

/**
 * Controls of the video session, handed out by the [VideoService].
 */
interface VideoController {

    fun reset()

    fun resume()

    val status: VideoSession.Status

    val statusFlow: ObservableValue<VideoSession.Status>

    val stateFlow: ObservableValue<VideoState>

    /**
     * Always derived from status, so it never disagrees with it.
     */
    val sessionState: VideoSession.State
        get() = status.state

    /**
     * Keyed by ViewType, and each flow reports whether that view should be visible.
     */
    val visibilityFlows: Map<ViewType, ObservableValue<Boolean>>

    fun setCameraFacing(facing: CameraFacing)

    fun setMuted(muted: Boolean)

    /** Turns the camera's light on or off, where the camera has one (CameraInfo.isTorchOn not null). */
    fun setTorch(enabled: Boolean)

    suspend fun disconnectImmediately()

    /** Refreshes a live session: it is torn down and connected again. */
    suspend fun refreshSession()

    suspend fun beginSessionConnect(orderSpec: VideoSessionOrder)

    /** Returns true when an end was started, false when there was no active session to end. */
    suspend fun endSession(): Boolean

    fun pause()

    fun createView(
        context: Context,
        viewType: ViewType
    ): View?

    enum class VideoState {
        OFF,

        FAILED,

        RETRYING,

        PAUSED,

        ACTIVE,
    }

    enum class ViewType {
        PREVIEW,
        LOCAL,
        REMOTE
    }

    /**
     * MutableContextWrapper lets the view's base context be swapped with setBaseContext without
     * recreating the view.
     */
    data class ViewWrapper(val contextWrapper: MutableContextWrapper, val view: View)
}
