/*
 * Provides the shared base for video screens: it connects the permissions handler and the
 * activity-scoped VideoSession to scene navigation, with subclasses mapping each scene to a
 * destination. onCreate injects dependencies and then observes the permissions handler. The first
 * callback resolves and navigates to the current scene. The binder callback waits briefly and
 * tries the initial scene; if that does not navigate, it starts watching the session's navigation
 * flow once resumed and hands the service controller to onVideoControllerReady. attachVideoView
 * keeps a container in step with one of the controller's readiness flows.
 */
package com.brasazo.feature.video.fragments

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.brasazo.core.navigation.NavVector
import com.brasazo.feature.video.fragments.FeedbackHost.FeedbackSource
import com.brasazo.feature.video.service.VideoPermissionsHandler
import com.brasazo.ui.support.fragments.BaseFragment
import controller.VideoController
import controller.VideoController.ViewType
import di.AppComponentProvider
import email.EmailIntents
import errors.ErrorFormatter
import events.AnalyticsEvent
import kotlinx.coroutines.delay
import launchers.launchLifecycle
import launchers.launchLifecycleWithError
import launchers.reportError
import lifecyclestate.ViewStateHolderFactory
import navigator.ResourceNavigator
import res.R
import session.VideoSession
import timber.log.Timber
import java.util.concurrent.CancellationException
import javax.inject.Inject

abstract class BaseVideoFragment(
    videoSceneType: FeedbackSource,
) : BaseFragment(), FeedbackHost {

    @Inject
    lateinit var videoServicePermissionsHandler: VideoPermissionsHandler

    override val sceneType: FeedbackSource = videoSceneType

    override val isBackHandled: Boolean
        get() = true

    /**
     * Gates work on the RESUMED state; awaitResumed and whenResumed below rely on it.
     */
    private val resumedState = ViewStateHolderFactory.forState(this, Lifecycle.State.RESUMED)

    /**
     * The model is scoped to the host activity, so sibling fragments share it; reading it while
     * detached throws, because activity is null and the !! fails.
     */
    protected val viewModel: VideoSession by lazy {
        activity?.let {
            ViewModelProvider(it, AppComponentProvider.component(it).viewModelFactory())
                .get(VideoSession::class.java)
        }!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must run before the observe call, because videoServicePermissionsHandler is
        // lateinit and reading it uninjected throws.
        activityHelper?.inject(this)
        super.onCreate(savedInstanceState)
        videoServicePermissionsHandler.observe(this, {
            navigateToCurrentScene()
        }) { binder ->
            launchLifecycle(useViewLifecycle = false) {
                Timber.i("in onConnected launch")
                delay(150)
                // A successful navigation returns early, so the watcher and onVideoControllerReady
                // are skipped; a null or unchanged scene falls through to them.
                viewModel.initialScene(this@BaseVideoFragment)?.let {
                    if (navigateToScene(it)) {
                        return@launchLifecycle
                    }
                }
                resumedState.whenResumed { watchNavigation { navigateToScene(it) } }

                onVideoControllerReady(binder.service)
            }
        }
    }

    protected fun initController() {
        launchLifecycle {
            getVideoController()?.initialize()
        }
    }

    protected abstract suspend fun onVideoControllerReady(videoController: VideoController)

    /**
     * Null until the permissions handler has a bound service.
     */
    protected fun getVideoController(): VideoController? {
        return videoServicePermissionsHandler.currentBinder()?.service
    }

    protected fun logEvent(name: String) {
        val event = AnalyticsEvent().apply {
            setEventName(name)
            setSessionId(viewModel.sessionId().toLong())
        }
        toolbarController?.track(event)
    }

    protected fun sendSupportEmail() {
        EmailIntents.sendEmail(
            requireContext(),
            getString(R.string.url_email_support_at_maven),
            getString(R.string.email_support_subject),
            getString(R.string.email_support_body, viewModel.sessionId().toLong())
        )
    }

    protected fun navigateToCurrentScene() {
        launchLifecycle {
            resumedState.awaitResumed()
            val type = viewModel.resolveScene(this@BaseVideoFragment)
            navigateToScene(type)
        }
    }

    // Shows the controller's view for the given type in the frame whenever it becomes ready;
    // the frame is cleared when the job is cancelled.
    protected fun attachVideoView(
        controller: VideoController,
        type: ViewType,
        frameSource: () -> ViewGroup?,
        onView: ((View) -> Unit)?,
    ) = launchLifecycleWithError(
        block = {
            val flow = controller.readyFlows[type] ?: return@launchLifecycleWithError
            flow.collect { isReady ->
                Timber.i("view Ready source, type=$type, ready=$isReady, frame=${frameSource()}")
                // The container is read again on each emission, so a recreated frame is picked up;
                // a null frame makes that emission do nothing.
                val container = frameSource()
                container?.let {
                    val view = if (isReady) {
                        controller.createView(it.context, type)
                    } else null
                    // Clearing first means a not-ready emission leaves the frame empty, and a
                    // ready one replaces the old view instead of stacking a second one.
                    it.removeAllViews()
                    if (view != null) {
                        // The callback sees the view before it is added to the container.
                        onView?.let { it(view) }
                        it.addView(view)
                    }
                }
            }
        },
        useViewLifecycle = false,
        onError = { error ->
            if (error is CancellationException) {
                frameSource()?.removeAllViews()
            } else {
                reportError(error)
            }
        },
    )

    protected fun navigateToScene(
        type: FeedbackSource
    ): Boolean {
        Timber.i("nav to scene: $type, currently in $sceneType")
        // Asking for the current scene returns false without navigating, as does a null resource
        // id.
        if (type != sceneType) {
            return getSceneResId(type)?.let {
                Timber.i("nav to id=${if (it == 0) 0 else resources.getResourceEntryName(it)}")
                // An id of 0 finishes and removes the task and sends a back event instead of
                // navigating to a destination.
                if (it == 0) {
                    activity?.finishAndRemoveTask()
                    handleVector(NavVector.NavigateBackEvent())
                } else {
                    ResourceNavigator.navigate(this, it)
                }
                true
            } ?: false
        }
        return false
    }

    /**
     * Null means this screen has no route for the scene, and 0 closes the task; any other value is
     * a destination resource id.
     */
    protected abstract fun getSceneResId(type: FeedbackSource): Int?

    // Follows scene changes until one of them leads to a navigation, which ends the job.
    private fun watchNavigation(onNewScene: suspend (FeedbackSource) -> Boolean) = launchLifecycleWithError(
        block = {
            viewModel.navigationFlow().collect { newScene ->
                Timber.i("nav change, new scene=$newScene")
                if (onNewScene(newScene)) {
                    // Throwing ends the collect loop after the first navigation; onError treats a
                    // CancellationException as a normal end and only logs it.
                    throw CancellationException("navigated")
                }
            }
        },
        useViewLifecycle = false,
        onError = { error ->
            if (error !is CancellationException) {
                Timber.b("Exception in nav watching job: ${ErrorFormatter.formatError(error)}, scene=$sceneType")
                // Other errors are always logged but are reported only while the fragment is at
                // least STARTED.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    reportError(error)
                }
            } else {
                Timber.r("nav watcher job cancelled for $sceneType")
            }
        },
    )
}
