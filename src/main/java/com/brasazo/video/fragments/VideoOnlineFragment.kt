/*
 * Runs the screen for a live video call. It shows local and remote video from the controller, a
 * countdown to the appointment's scheduled end, torch and camera-switch buttons, hang-up and
 * picture-in-picture buttons, and a bottom panel that slides in and out. onControllerReady starts
 * the controller-driven coroutines through job holders created with lifecycle states, and onAttach
 * starts the picture-in-picture observer. panelState gates the slide animations, which are driven
 * by taps and flings on the remote frame and by an auto-hide timer. binding exists only between
 * onCreateView and onDestroyView, so asynchronous callbacks reach it through binding?.
 */
package com.brasazo.video.fragments

import android.content.Context
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.brasazo.joint.model.appointment.AppointmentPrivacy
import com.brasazo.video.camera.CameraFacing
import com.brasazo.video.camera.CameraInfo
import com.brasazo.android.member.databinding.VideoOnlineBinding
import com.soywiz.klock.DateTime
import com.brasazo.utility.extensions.animateTranslationY
import unnamed.getLongOrNull
import com.brasazo.utility.extensions.setEnabledState
import com.brasazo.utility.extensions.setTextOrGone
import com.brasazo.utility.extensions.setVisibleOrGone
import java.util.concurrent.TimeUnit
import com.brasazo.core.ui.support.decor.launchWithErrorHandler
import android.app.PictureInPictureParams
import android.os.Build
import android.util.Rational
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.brasazo.video.PipModeSource
import com.brasazo.video.SystemUiFlagsModifier
import com.brasazo.android.member.R
import timber.log.Timber
import com.soywiz.klock.TimeSpan
import com.brasazo.video.service.VideoController
import com.brasazo.utility.coroutines.newSingleInstanceJobHolder

/**
 * Passes VideoScene.Type.ONLINE to the base class, and implements SystemUiFlagsModifier so onStart
 * can add the light status bar flag.
 */
class VideoOnlineFragment : BaseVideoFragment(VideoScene.Type.ONLINE),
    SystemUiFlagsModifier {

    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws whenever it is null.
     */
    private var binding: VideoOnlineBinding? = null
    /**
     * Each concern has its own holder. controllerJob holds the auto-hide timer started by
     * scheduleAutoHide, not the controller binding, which uses cameraBindJob.
     */
    private val localVideoJob = newSingleInstanceJobHolder(Lifecycle.State.RESUMED)
    private val remoteVideoJob = newSingleInstanceJobHolder(Lifecycle.State.STARTED)
    private var cameraBindJob =
        newSingleInstanceJobHolder(Lifecycle.State.RESUMED)
    private val countdownJob =
        newSingleInstanceJobHolder(Lifecycle.State.STARTED)
    private val videoStateJob =
        newSingleInstanceJobHolder(Lifecycle.State.STARTED)
    private val controllerJob = newSingleInstanceJobHolder(Lifecycle.State.RESUMED)
    /**
     * Started in onAttach and cancelled in onDetach, so it spans the whole attachment rather than
     * the view.
     */
    private val pipJob = newSingleInstanceJobHolder(Lifecycle.State.INITIALIZED)

    /**
     * These timing values come from string resources through getLongOrNull and fall back to the
     * literal defaults when it returns null.
     */
    private val autoHideDelayMs: Long by lazy {
        resources.getLongOrNull(R.string.video_controls_auto_hide_delay_ms) ?: 5000L
    }
    private val slideDurationMs: Long by lazy {
        resources.getLongOrNull(R.string.video_controls_slide_duration_ms) ?: 600L
    }
    private val fadeDurationMs: Long by lazy {
        resources.getLongOrNull(R.string.video_controls_fade_duration_ms) ?: 250L
    }
    /**
     * The default 180000 ms gives a three-minute window; the countdown appears only once the time
     * remaining is at or below this length.
     */
    private val maxCallLength: TimeSpan by lazy {
        TimeSpan((resources.getLongOrNull(R.string.video_call_countdown_length_ms) ?: 180000L).toDouble())
    }
    private val showPipCountdown: Boolean by lazy {
        resources.getBoolean(R.bool.show_pip_countdown)
    }

    private var panelState: PanelState = PanelState.UP

    /**
     * In picture-in-picture the bottom panel and local preview are hidden. The local frame is
     * always emptied, and outside picture-in-picture it is refilled with a fresh LOCAL view; if
     * createView returns null, the frame stays empty.
     */
    private fun setPipVisibility(c: VideoOnlineBinding, pip: Boolean) {
        Timber.i("setPipVisibility: $pip")
        c.bottomPanel.root.setVisibleOrGone(!pip)
        c.localViewFrame.setVisibleOrGone(!pip)
        controller?.let { controller ->
            Timber.i("Refreshing video views")
            c.localViewFrame.removeAllViews()
            // Leaves only the let block, so the visibility updates below still run in
            // picture-in-picture.
            if (pip) return@let
            controller.createView(
                requireContext(),
                VideoController.ViewType.LOCAL,
            )
                ?.also { view -> c.localViewFrame.addView(view) }
        }

        // Example: with 5 minutes left and a 3-minute limit this is false, so both countdown views
        // are gone whatever the mode.
        val withinCallLimit = isWithinCallLimit()
        c.countdownTimer.setVisibleOrGone(!pip && withinCallLimit)
        c.pipCountdownTimer.setVisibleOrGone(pip && withinCallLimit && showPipCountdown)
        c.pipMavenLogo.setVisibleOrGone(pip)
        // Any non-null isTorchOn shows the button, including false; null means the camera reports
        // no torch.
        c.torchButton.setVisibleOrGone(!pip && (controller?.status?.cameraInfo?.isTorchOn != null))
    }

    /**
     * Errors from the controller go to an empty handler and are dropped.
     */
    private fun setTorch(enabled: Boolean) {
        launchWithErrorHandler(
            action = { controller?.setTorch(enabled) },
            errorHandler = { it -> },
        )
    }

    /**
     * Slides the panel, torch button and countdown from a translation equal to the panel height
     * back to 0. Only the panel animation receives startAction. The height is read now, so a panel
     * that has not been laid out yet (height 0) does not visibly move.
     */
    private fun animateControlsFromBottom(
        c: VideoOnlineBinding,
        slideDown: Long,
        delay: Long,
        startAction: (() -> Unit)?,
    ) {
        val heightPx = c.bottomPanel.root.height.toFloat()
        listOf(
            c.bottomPanel.root.animateTranslationY(heightPx, 0f, slideDown, delay, startAction),
            c.torchButton.animateTranslationY(heightPx, 0f, slideDown, delay),
            c.countdownTimer.animateTranslationY(heightPx, 0f, slideDown, delay),
        )
            .forEach { it.start() }
    }

    /**
     * Mirror of animateControlsFromBottom: moves the same three views from 0 down by the panel
     * height.
     */
    private fun animateControlsToBottom(
        c: VideoOnlineBinding,
        slideDown: Long,
        delay: Long,
        startAction: (() -> Unit)?,
    ) {
        val heightPx = c.bottomPanel.root.height.toFloat()
        listOf(
            c.bottomPanel.root.animateTranslationY(0f, heightPx, slideDown, delay, startAction),
            c.torchButton.animateTranslationY(0f, heightPx, slideDown, delay),
            c.countdownTimer.animateTranslationY(0f, heightPx, slideDown, delay),
        )
            .forEach { it.start() }
    }

    /**
     * required[0] is the target state and required[1] is the in-flight state; the startAction
     * passed to the animation sets the target state.
     */
    private fun slideControlsDown(slideDown: Long = slideDurationMs) {
        val required = listOf(PanelState.DOWN, PanelState.MOVING_DOWN)
        // takeUnless yields null when the panel is already DOWN or MOVING_DOWN, and the elvis then
        // returns, so a repeated hide starts no second animation.
        required[1].takeUnless { panelState in required } ?: return
        panelState = required[1]
        binding?.let {
            animateControlsToBottom(c = it, slideDown, delay = 0, startAction = {
                panelState = required[0]
            })
        }
    }

    private fun slideControlsUp() {
        val required = listOf(PanelState.UP, PanelState.MOVING_UP)
        required[1].takeUnless { panelState in required } ?: run {
            // even when animation skipped because we're already UP, re-set the timer
            scheduleAutoHide()
            return
        }
        // Uses fadeDurationMs as the slide duration. The auto-hide timer is only re-armed from
        // startAction, so a new hide is scheduled each time the panel shows.
        panelState = required[1]
        binding?.let {
            animateControlsFromBottom(
                c = it,
                slideDown = fadeDurationMs,
                delay = 0,
                startAction = {
                    panelState = required[0]
                    scheduleAutoHide()
                })
        }
    }

    /**
     * Updates the countdown views. Returns the delay in milliseconds until the next update,
     * or null once the countdown has reached zero.
     */
    private fun updateCountdownTimer(): Long? {
        // requireNotNull throws when the view model has no appointment. The subtraction gives the
        // time left until the scheduled end in UTC.
        val remaining = requireNotNull(viewModel.appointment).scheduledEnd.utc - DateTime.now()
        return when {
            // more time left than the countdown length, keep the countdown hidden
            remaining > maxCallLength -> {
                // INVISIBLE keeps the views' layout space. Example: with 200 s left and a 180 s
                // limit, the method returns 20000 ms, waking exactly when the countdown should
                // appear.
                binding?.countdownTimer?.visibility = View.INVISIBLE
                binding?.pipCountdownTimer?.visibility = View.INVISIBLE
                (remaining - maxCallLength).millisecondsLong
            }
            remaining > TimeSpan.ZERO -> {
                // Example: 125.4 s left gives seconds.toInt() of 125, so 2 minutes and 5 seconds
                // go into the format string.
                val countdown = requireContext().getString(
                    R.string.video_call_countdown_format,
                    remaining.seconds.toInt() / 60,
                    remaining.seconds.toInt() % 60
                )
                binding?.countdownTimer?.text = countdown
                binding?.pipCountdownTimer?.text = countdown
                binding?.countdownTimer?.setVisibleOrGone(!isInPip())
                binding?.pipCountdownTimer?.setVisibleOrGone(isInPip() && showPipCountdown)
                // Waits until the next whole second: 125400 ms left gives 400 ms. An exact
                // multiple gives 0, so the next call follows at once.
                remaining.millisecondsLong % 1000
            }
            else -> {
                // show countdown locked at 0
                binding?.countdownTimer?.text = "0:00"
                binding?.countdownTimer?.setVisibleOrGone(!isInPip())
                binding?.pipCountdownTimer?.setVisibleOrGone(isInPip() && showPipCountdown)
                // Returning null makes runCountdown break out of its loop.
                null
            }
        }
    }

    /**
     * Slides the controls down once the auto-hide delay has passed.
     */
    private fun scheduleAutoHide() {
        // Logs any failure thrown inside the delayed hide coroutine, instead of leaving it
        // unhandled.
        val exceptionHandler = CoroutineExceptionHandler { _, t ->
            Timber.e(t, "Attempted to slide video controls down while " +
                "app not in started state")
        }
        // viewLifecycleOwner throws when there is no view, so this only works while the view
        // exists. The launched delay hides the panel after autoHideDelayMs unless the job is
        // cancelled first.
        controllerJob.start {
            viewLifecycleOwner.lifecycleScope.launch(exceptionHandler) {
                delay(autoHideDelayMs)
                slideControlsDown()
            }
        }
    }

    private fun getDisplayText(state: VideoController.VideoState): CharSequence? {
        // The when covers every enum value. OFF and ACTIVE map to null so that setTextOrGone hides
        // the status text.
        val text = when (state) {
            VideoController.VideoState.OFF -> null
            VideoController.VideoState.ACTIVE -> null
            VideoController.VideoState.PAUSED -> R.string.video_state_paused
            VideoController.VideoState.RETRYING -> R.string.video_state_retrying
            VideoController.VideoState.FAILED -> R.string.video_state_failed
        }
        return text?.let(resources::getText)
    }

    /**
     * small wrapper around a [GestureDetector] used to [slideControlsDown] or slide them back up if
     * they leave the screen
     */
    private val gestureDetector: GestureDetectorCompat by lazy {
        // Created on first touch of the remote frame, once a context is available.
        GestureDetectorCompat(
            requireContext(),
            object : GestureDetector.SimpleOnGestureListener() {
                // Returning true for the down event lets the detector go on to receive the fling
                // and tap that follow.
                override fun onDown(e: MotionEvent): Boolean = true
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    when {
                        // Positive velocityY is a downward fling and hides the panel using the
                        // shorter fade duration; an upward fling faster than 10 px/s shows it.
                        // Slower flings are ignored.
                        velocityY > 10f -> slideControlsDown(fadeDurationMs)
                        velocityY < -10f -> slideControlsUp()
                        else -> {
                            // do nothing
                        }
                    }
                    return true
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    slideControlsUp()  // if we try to slide up, it will simply reset auto-hide timer
                    return true
                }
            }
        )
    }

    private suspend fun runCountdown() {
        while (isActive) {
            // Each pass sleeps for the delay updateCountdownTimer returns; its null result hits
            // the elvis break and ends the loop. Cancellation ends the delay by throwing
            // CancellationException.
            delay(updateCountdownTimer() ?: break)
        }
        Timber.i("Loop exiting: $isActive")
    }

    /**
     * As with setTorch, controller errors are ignored; the button state has already been flipped
     * by the caller.
     */
    private fun setCamera(camera: CameraFacing) {
        Timber.i("setCamera facing=$camera")
        launchWithErrorHandler(
            action = { controller?.setCameraFacing(camera) },
            errorHandler = { it -> },
        )
    }

    /**
     * Live updating camera controls:
     *
     * 1) Show switch cameras if there is more than one camera available.
     * 2) flashlight appears only if the camera reports a torch state.
     */
    private fun bindButtonState(c: VideoOnlineBinding, info: CameraInfo) {
        Timber.i("Bind button state, info=$info")
        // A null isTorchOn hides the torch button and installs an empty click listener, replacing
        // any earlier toggle listener.
        info.isTorchOn?.let { isSelected ->
            c.torchButton.setVisibleOrGone(!isInPip())
            c.torchButton.isSelected = isSelected
            // Requests the inverse of the current selection, then flips the selection so the icon
            // follows.
            c.torchButton.setOnClickListener { view ->
                setTorch(!view.isSelected)
                view.isSelected = !view.isSelected
                logEvent("and_videoAppt_active_flash_cta")
            }
        } ?: run {
            c.torchButton.visibility = View.INVISIBLE
            c.torchButton.setOnClickListener {
            }
        }
        // Selected means front-facing; a click requests the other facing, flips the selection and
        // hides the controls.
        if (info.cameras.size > 1) {
            c.bottomPanel.switchCameraButton.visibility = View.VISIBLE
            c.bottomPanel.switchCameraButton.isSelected = info.facing == CameraFacing.FRONT
            c.bottomPanel.switchCameraButton.setOnClickListener { view ->
                Timber.i("switch cameras clicked, currently selected=${view.isSelected}")
                setCamera(if (view.isSelected) CameraFacing.BACK else CameraFacing.FRONT)
                view.isSelected = !view.isSelected
                slideControlsDown()
                logEvent("and_videoAppt_active_camswitch_cta")
            }
        } else {
            c.bottomPanel.switchCameraButton.visibility = View.GONE
        }
    }

    /**
     * Inclusive at the boundary: exactly 180 s left with the default limit counts as within the
     * limit.
     */
    private fun isWithinCallLimit(): Boolean =
        requireNotNull(viewModel.appointment).scheduledEnd.utc - DateTime.now() <= maxCallLength

    /**
     * Reports false when the fragment has no activity.
     */
    private fun isInPip() = activity?.isInPictureInPictureMode ?: false

    /**
     * Every non-null cameraInfo emitted by the controller status rebinds the torch and switch
     * buttons while a binding exists.
     */
    private fun bindVideoController(controller: VideoController) = launchWithErrorHandler(
        action = {
            controller.statusFlow.asFlow()
                .mapNotNull { it.cameraInfo }
                .collect { info ->
                    binding?.let { bindButtonState(it, info) }
                }
        },
        errorHandler = { t -> t is CancellationException },
    )

    private fun startCountdown() = launchWithErrorHandler(
        action = { runCountdown() },
        errorHandler = { t ->
            if (t is CancellationException) {
                Timber.d("Cancelled")
            }
        },
    )

    /**
     * The status text tracks every state. The remote frame is rebuilt here only in
     * picture-in-picture: OFF, FAILED and RETRYING clear it, while PAUSED and ACTIVE swap in a new
     * REMOTE view.
     */
    private fun collectVideoState(controller: VideoController) = launchWithErrorHandler(
        action = {
            controller.stateFlow.asFlow().collect { state ->
                binding?.videoStateText?.setTextOrGone(state?.let { getDisplayText(it) })
                if (isInPip()) {
                    when (state) {
                        VideoController.VideoState.OFF, VideoController.VideoState.FAILED, VideoController.VideoState.RETRYING -> {
                            binding?.remoteViewFrame?.removeAllViews()
                        }

                        VideoController.VideoState.PAUSED, VideoController.VideoState.ACTIVE -> {
                            binding?.remoteViewFrame?.removeAllViews()
                            binding?.remoteViewFrame?.addView(controller.createView(requireContext(), VideoController.ViewType.REMOTE))
                        }

                        null -> Timber.d("Null VideoState received")
                    }
                }
            }
        },
        errorHandler = { t ->
            if (t is CancellationException) {
                Timber.d("Video advice job cancelled")
            }
        },
    )

    /**
     * Starts five controller-driven jobs. frameSource reads binding lazily, so each lookup sees
     * the current view.
     */
    override suspend fun onControllerReady(controller: VideoController) {
        // The local GLSurfaceView is put on top of the window's surfaces outside
        // picture-in-picture so the preview draws over the remote video.
        localVideoJob.start {
            launchVideoViewAcquire(
                controller = controller,
                type = VideoController.ViewType.LOCAL,
                frameSource = { binding?.localViewFrame },
                onBeforeAttached = { view ->
                    (view as? GLSurfaceView)?.setZOrderOnTop(!isInPip())
                        ?: Timber.w("Local view is not GLSurfaceView")
                },
            )
        }
        remoteVideoJob.start {
            launchVideoViewAcquire(
                controller = controller,
                type = VideoController.ViewType.REMOTE,
                frameSource = { binding?.remoteViewFrame },
                onBeforeAttached = { view ->
                    Timber.i("Remote view attached, view type=${view?.javaClass?.simpleName}")
                },
            )
        }
        cameraBindJob.start { bindVideoController(controller) }
        countdownJob.start { startCountdown() }
        videoStateJob.start { collectVideoState(controller) }
    }

    /**
     * Observes picture-in-picture changes only when the host activity implements PipModeSource;
     * each emission reapplies the layout while a binding exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.i("onAttach")
        (activity as? PipModeSource)?.let { pipSource ->
            pipJob.start {
                viewLifecycleOwner.lifecycleScope.launch {
                    pipSource.observePipMode().asFlow().collect { isInPip ->
                        Timber.i("Pip change: $isInPip")
                        binding?.let { setPipVisibility(it, isInPip) }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The hang-up listener removes itself after the first click, so onHangUp runs at most once
        // per view.
        binding = VideoOnlineBinding.inflate(inflater, container, false)
        val c = requireBinding()
        // hang up button
        c.bottomPanel.hangUpButton.setOnClickListener {
            onHangUp()
            it.setOnClickListener(null)
            logEvent("and_videoAppt_active_hangup_cta")
        }
        c.videoStateText.visibility = View.INVISIBLE
        // Touches on the remote video feed the gesture detector, and its result decides whether
        // the frame keeps the gesture.
        c.remoteViewFrame.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        c.bottomPanel.pipButton.let { btn ->
            btn.setEnabledState(resources.getBoolean(R.bool.pip_button_enabled))
            btn.setOnClickListener { onPipClick() }
        }
        c.bottomPanel.optionsButton.visibility = View.GONE
        bindAppointmentBanner(c)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        Timber.i("onDetach")
        // Pairs with the pipJob start in onAttach.
        pipJob.cancelJob()
    }

    override fun onPause() {
        super.onPause()
        Timber.i("onPause, inPip=${isInPip()}")
        // An activity entering picture-in-picture is paused, so the compact layout is applied here
        // as well as from the observer.
        if (isInPip()) {
            setPipVisibility(requireBinding(), true)
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.i("onResume, isInPip=${isInPip()}")
        // Reapplies the layout for the current mode. After a 50 ms post the panel slides up
        // outside picture-in-picture, or is disabled inside it. Nothing is posted when view is
        // null.
        setPipVisibility(requireBinding(), isInPip())
        // wait a little, then start the animation
        view?.postDelayed({
            if (!isInPip()) {
                slideControlsUp()
            } else {
                binding?.bottomPanel?.root?.setEnabledState(false)
            }
        }, 50L)
        logEvent("and_videoAppt_active")
    }

    override fun onStart() {
        super.onStart()
        Timber.i("onStart")
        // Adds this screen's flags to the decor view's current systemUiVisibility on every start.
        activity?.window.let { w ->
            w?.decorView?.let { decorView ->
                decorView.systemUiVisibility = modifySystemUiFlags(decorView.systemUiVisibility)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        Timber.i("onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view starts with the panel untranslated, so the state is reset to match.
        panelState = PanelState.UP
        view.setOnSystemUiVisibilityChangeListener { Timber.i("SystemUIVisibilityChange: $it") }
        requireBinding().pipMavenLogo.visibility = View.INVISIBLE
        Timber.i("root window inset: ${ViewCompat.getRootWindowInsets(view)?.systemWindowInsetTop}")
        // Places the local preview below the status bar: a 24 px top inset plus a 16 px dimension
        // gives a 40 px margin. When the insets are null the margin is left unchanged.
        ViewCompat.getRootWindowInsets(view)?.let { insets ->
            (requireBinding().localViewFrame.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                layoutParams.topMargin = insets.systemWindowInsetTop +
                    resources.getDimensionPixelSize(R.dimen.local_video_top_margin)
                requireBinding().localViewFrame.layoutParams = layoutParams
            }
        }
    }

    /**
     * The banner is shown only for ANONYMOUS appointments; the close button hides it.
     */
    private fun bindAppointmentBanner(c: VideoOnlineBinding) {
        c.appointmentTypeBanner.closeButton.setOnClickListener {
            c.appointmentTypeBanner.root.visibility = View.GONE
        }
        val bannerText = c.appointmentTypeBanner.bannerText
        when (viewModel.appointment?.privacy) {
            AppointmentPrivacy.ANONYMOUS -> {
                bannerText.text = getString(R.string.appointment_banner_anonymous)
                c.appointmentTypeBanner.root.visibility = View.VISIBLE
            }
            else -> {
                c.appointmentTypeBanner.root.visibility = View.GONE
            }
        }
        // hide the banner again after ten seconds
        c.root.postDelayed(
            { c.appointmentTypeBanner.root.visibility = View.GONE },
            TimeUnit.MILLISECONDS.convert(10L, TimeUnit.SECONDS)
        )
    }

    /**
     * Throws NullPointerException outside the onCreateView to onDestroyView window.
     */
    private fun requireBinding() = binding!!

    private fun logEvent(name: String) = trackEvent(name)

    /** The hang-up button ends the call; the next scene follows from the session's end. */
    private fun onHangUp() = endSessionAndNavigate()

    /** The picture-in-picture button shrinks the call into a small window (API 26 and up). */
    private fun onPipClick() {
        // Picture-in-picture parameters require API 26, so older devices do nothing. The 3:4 ratio
        // gives a portrait window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(Rational(3, 4)).build())
        }
    }

    /**
     * ONLINE, the scene this fragment shows, maps to null. Types without an explicit id use
     * defaultNavId, and a null source also yields null.
     */
    override fun getSceneResId(source: VideoScene.Type?): Int? = when (source) {
        VideoScene.Type.ONLINE -> null
        VideoScene.Type.RECONNECTING -> R.id.videoReconnectingFragment
        VideoScene.Type.FINISHING -> R.id.videoFinishingFragment
        VideoScene.Type.ERROR -> R.id.videoErrorFragment
        else -> source?.defaultNavId
    }

    /**
     * Adds the light status bar flag to the given system UI visibility flags.
     */
    override fun modifySystemUiFlags(flags: Int): Int {
        // The OR keeps every existing flag and only adds the light status bar bit.
        return flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * The MOVING states cover the time between requesting a slide and its startAction, so repeated
     * requests in the same direction are ignored.
     */
    private enum class PanelState {
        DOWN,
        MOVING_UP,
        UP,
        MOVING_DOWN
    }

}
