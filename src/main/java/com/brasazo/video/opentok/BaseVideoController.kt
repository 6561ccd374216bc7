/*
 * Turns session status changes into a published status and a derived video state, and keeps one
 * reusable view per view type. Subclasses call updateState or mutateState, which apply a change to
 * the last status, publish it, then recompute the video state from the session state and the
 * stored paused flag. registerView stores or clears a view and flips that type's visibility flow;
 * createView later hands the same view out under a new context.
 */
package com.brasazo.video.opentok

import android.content.Context
import android.content.MutableContextWrapper
import android.view.View
import android.view.ViewGroup

import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow
import com.brasazo.joint.utility.coroutines.ObservableValue
import com.brasazo.video.service.VideoController
import com.brasazo.video.service.VideoController.VideoState
import com.brasazo.video.service.VideoController.ViewType
import com.brasazo.video.service.VideoSession

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

import unnamed.Logger2

/**
 *  Base for video controllers: tracks the session status, the derived video state and the views registered per view type.
 */
abstract class BaseVideoController(
    override val coroutineContext: CoroutineContext,
    private val serviceContext: Context
) : VideoController, CoroutineScope {

    /**
     * Null until a paused value is reported; while null, a CONNECTED session maps to OFF.
     */
    private var paused: Boolean? = null
    /**
     * Base that each mutateState call applies its mutator to; mutateState and reset keep it equal
     * to the last published status.
     */
    private var lastStatus = VideoSession.Status()

    override val statusFlow = AppointmentUpdateFlow<VideoSession.Status>()
    private val videoStateFlow = AppointmentUpdateFlow<VideoState>()

    private val views = mutableMapOf<ViewType, VideoController.ViewWrapper?>()
    /**
     * One flow is created per ViewType up front, so the lookup in registerView finds a flow for
     * every type.
     */
    private val viewVisibility = ViewType.values().associateWith { AppointmentUpdateFlow<Boolean>() }

    override val stateFlow: ObservableValue<VideoState> get() = videoStateFlow
    /**
     * Falls back to a default status before anything has been published.
     */
    override val status: VideoSession.Status get() = statusFlow.value ?: VideoSession.Status()
    override val visibilityFlows: Map<ViewType, ObservableValue<Boolean>> get() = viewVisibility

    /**
     * Only CONNECTED looks at the paused flag; every other state maps to a fixed value, so for
     * example RECONNECTING gives RETRYING whatever paused holds.
     */
    private fun toVideoState(paused: Boolean?, state: VideoSession.State): VideoState {
        return when (state) {
            VideoSession.State.IDLE -> VideoState.OFF
            VideoSession.State.PREPARING -> VideoState.OFF
            VideoSession.State.CONNECTING -> VideoState.OFF
            VideoSession.State.CONNECTED -> if (paused == true) VideoState.ACTIVE else if (paused == false) VideoState.PAUSED else VideoState.OFF
            VideoSession.State.WAIT_INCOMING -> VideoState.OFF
            VideoSession.State.RECONNECTING -> VideoState.RETRYING
            VideoSession.State.ENDING_SESSION -> VideoState.OFF
            VideoSession.State.DISCONNECTING -> VideoState.OFF
            VideoSession.State.COMPLETED -> VideoState.OFF
            VideoSession.State.CONNECTING_TO_FINISH -> VideoState.OFF
            VideoSession.State.RETRY_DELAY -> VideoState.RETRYING
            VideoSession.State.ERROR -> VideoState.FAILED
            VideoSession.State.ABORTING -> VideoState.FAILED
            VideoSession.State.WAITING_FOR_NETWORK -> VideoState.RETRYING
        }
    }

    /**
     * Returns null when nothing is registered for the type. Otherwise the view is detached from
     * its current parent so the caller can add it elsewhere, and its wrapper is pointed at the
     * caller's context.
     */
    override fun createView(context: Context, type: ViewType): View? {
        return views[type]?.let { view ->
            (view.view.parent as? ViewGroup)?.removeView(view.view)
            view.contextWrapper.setBaseContext(context)
            view.view
        }
    }

    fun getServiceContext(): Context = serviceContext

    /**
     * Defaults reuse the stored flag and the current session state, so passing only paused
     * recomputes from the latest status; the flag is stored first so later calls reuse it.
     */
    protected fun reportVideoState(paused: Boolean? = this.paused, sessionState: VideoSession.State = status.state) {
        this.paused = paused

        val state = toVideoState(paused, sessionState)
        videoStateFlow.update(state)
    }

    fun isSessionActive() = lastStatus.isActive

    /**
     * A null view clears the type and sets its visibility false; a non-null view with a null
     * wrapper throws IllegalStateException before anything changes.
     */
    protected fun registerView(type: ViewType, view: View?, wrapper: MutableContextWrapper?) {
        val viewWrapper = view?.let {
            checkNotNull(wrapper) { "ContextWrapper must not be null if view is not null" }
            VideoController.ViewWrapper(wrapper, view)
        }

        viewVisibility[type]?.update(viewWrapper != null)
        views[type] = viewWrapper
    }

    protected fun updateState(newState: VideoSession.State) {
        this.mutateState {
            copy(state = newState)
        }
    }

    /**
     * Steps run in order: mutate lastStatus, publish, store, then report the video state from the
     * published state.
     */
    protected fun mutateState(mutator: VideoSession.Status.() -> VideoSession.Status) {
        // refreshStats runs after the mutator, so only a CONNECTED status keeps a nonzero
        // videoSendBps.
        val newStatus = this.lastStatus.mutator().refreshStats()
        statusFlow.update(newStatus)
        this.lastStatus = newStatus

        Logger2.e("updated controller state: ${status.state}, status=$status")
        reportVideoState(sessionState = status.state)
    }

    private fun VideoSession.Status.refreshStats(): VideoSession.Status {
        return when (state) {
            // while connected, the stat a status update sets is kept; otherwise it is cleared
            VideoSession.State.CONNECTED -> this
            else -> copy(
                streamStats = streamStats.copy(videoSendBps = 0)
            )
        }
    }

    /**
     * Publishes and stores a default status; the video state flow and the stored paused flag stay
     * unchanged.
     */
    override fun reset() {
        val newStatus = VideoSession.Status()
        statusFlow.update(newStatus)
        lastStatus = newStatus
    }
}
