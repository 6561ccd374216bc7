/*
 * Base for video-call screens: it binds a video service through a permission-aware connector, then
 * asks the activity-wide view model which scene should be showing and either navigates there or
 * stays, starting a scene-change watcher and handing the service's controller to the subclass.
 * Subclasses map scene types to destination ids, and an id of 0 leaves the video flow for the
 * dashboard. The watcher is held by a job holder tied to RESUMED. Ending a session cancels and
 * joins the watcher before navigating. Helpers attach controller-made video views to frames, track
 * events and email support.
 */
package com.brasazo.video.fragments

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.decor.launchWithErrorHandler
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.coroutines.newSingleInstanceJobHolder
import com.brasazo.utility.startEmailClient
import com.brasazo.video.VideoViewModel
import com.brasazo.video.service.PermissionVideoServiceConnector
import com.brasazo.video.service.VideoController
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import unnamed.Logger2

abstract class BaseVideoFragment(override val videoSceneType: VideoScene.Type) : BaseFragment(), VideoScene {

    /**
     * Scoped to the activity, so every scene fragment in that activity shares one instance; the !!
     * throws if first read while no activity is attached.
     */
    protected val videoViewModel: VideoViewModel by lazy {
        activity?.let {
            ViewModelProvider(it, Injector.uiInjector(it).viewModelFactory())[VideoViewModel::class.java]
        }!!
    }

    /** The scenes' name for the shared [videoViewModel]. */
    protected val viewModel: VideoViewModel
        get() = videoViewModel

    /**
     * Null means this fragment has no route for the type, so navigateToScene returns false; 0
     * means end the video flow.
     */
    protected abstract fun getSceneResId(type: VideoScene.Type?): Int?

    // Single nav watching job, bound to the RESUMED lifecycle state
    private val jobHolder = newSingleInstanceJobHolder(Lifecycle.State.RESUMED)

    // Once the service is bound, resolve the current scene and either navigate to it, or start
    // watching for scene changes and hand the controller over to this scene.
    private val serviceConnector = PermissionVideoServiceConnector(
        this,
        { code ->
            Logger2.debug("Service connector failure: code=$code")
        },
        { binder ->
            launchWithDefaultErrorOverlay {
                Logger2.debug("in onConnected launch")
                // The pause suspends only this launched coroutine, not the connection callback.
                delay(150)
                val currentScene = videoViewModel.resolveScene(this@BaseVideoFragment)
                // The controller is handed over only when the resolved scene is null or not
                // navigable, e.g. the resolved scene equals this fragment's type, so
                // navigateToScene returns false and this scene stays and watches.
                if (currentScene == null || !navigateToScene(currentScene)) {
                    jobHolder.start {
                        launchNavigationWatchingJob { navigateToScene(it) }
                    }

                    // TODO: make this into a flow so it is consistent with the repo pattern and invalidation is trivial?
                    onControllerReady(binder.controller)
                }
            }
        }
    )

    protected val controller: VideoController?
        get() = serviceConnector.boundService?.controller

    override fun isSceneEnabled(): Boolean = true

    protected abstract suspend fun onControllerReady(controller: VideoController)

    /**
     * Collects distinct scene changes; the first one the handler navigates on ends collection by
     * throwing CancellationException, which reaches the error handler's cancellation branch and is
     * only logged.
     */
    private fun launchNavigationWatchingJob(handler: suspend (VideoScene.Type) -> Boolean): Job = launchWithErrorHandler(
        errorHandler = { ex ->
            when (ex) {
                is CancellationException -> Logger2.info("nav watcher job cancelled for $videoSceneType")
                else -> {
                    Logger2.error("Exception in nav watching job: ${ex.summary}, scene=$videoSceneType")
                    // No overlay is shown while the fragment is below STARTED.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        // TODO: any way to recover?
                        showDefaultApiErrorOverlay(ex)
                    }
                }
            }
        },
        action = {
            videoViewModel.currentScene.asFlow().distinctUntilChanged().collect { nextScene ->
                Logger2.debug("nav change, new scene=$nextScene")
                if(handler(nextScene)) {
                    throw CancellationException("navigated")
                }
            }
        }
    )

    /**
     * Does nothing while no service is bound, since controller is then null.
     */
    protected fun doRefresh() {
        launchWithDefaultErrorOverlay {
            controller?.endSession()
        }
    }

    protected fun endSessionAndNavigate() {
        launchWithDefaultErrorOverlay {
            // Waiting for the watcher to finish first means only the navigateToScene call below
            // acts on the scene returned by endSession.
            jobHolder.cancelAndJoin()
            val nextScene = videoViewModel.endSession(this@BaseVideoFragment)
            navigateToScene(nextScene)
        }
    }

    /**
     * Each readiness emission rebuilds the frame: true swaps in a fresh view, false just empties
     * it. With no flow for the type, the job ends at once.
     */
    protected fun launchVideoViewAcquire(
        controller: VideoController, type: VideoController.ViewType,
        frameSource: () -> ViewGroup?,
        onBeforeAttached: ((View) -> Unit)?
    ) = launchWithErrorHandler(errorHandler = { err ->
        when (err) {
            is CancellationException -> {
                // Clears the frame so a view from a cancelled job is not left attached.
                frameSource()?.removeAllViews()
            }

            else -> {
                showDefaultApiErrorOverlay(err)
            }
        }

    }, action = {
        controller.visibilityFlows[type]?.asFlow()?.collect { ready ->
            Logger2.debug("view Ready source, type=$type, ready=$ready, frame=${frameSource()}")
            // Re-read on every emission; a null frame skips that emission.
            frameSource()?.let { frame ->
                val view = if (ready) controller.createView(frame.context, type) else null
                frame.removeAllViews()
                view?.let {
                    // Lets the caller adjust the view before it is added to the frame.
                    onBeforeAttached?.invoke(it)
                    frame.addView(it)
                }
            }
        }
    })

    protected fun navigateToScene(nextScene: VideoScene.Type): Boolean {
        Logger2.debug("nav to scene: $nextScene, currently in $videoSceneType")
        // Navigating to the current scene is a no-op that reports false.
        if (nextScene != videoSceneType) {
            getSceneResId(nextScene)?.let {
                // 0 is not a resource id, so it is logged as is instead of being looked up.
                Logger2.debug("nav to id=${if (it == 0) 0 else resources.getResourceEntryName(it)}")
                if (it == 0) { // no destination, so end the video flow
                    activity?.finishAndRemoveTask()
                    navigate(NavVector.Dashboard())
                } else {
                    navigateWithinGraph(it)
                }
                // True for both the exit and the in-graph route; a null id falls through to false.
                return true
            }
        }
        return false
    }

    protected fun trackEvent(name: String) {
        val attributes = EventAttributes().apply {
            setEventName(name)
            // Tags every event with the current session's id.
            setAppointmentApiId(videoViewModel.currentSession().id)
        }
        trackEvent(attributes)
    }

    /**
     * The session id fills the body template's format argument.
     */
    protected fun emailSupport() {
        requireContext().startEmailClient(
            getString(R.string.url_email_support_at_maven),
            getString(R.string.video_support_email_subject),
            getString(R.string.video_support_email_body, videoViewModel.currentSession().id)
        )
    }
}
