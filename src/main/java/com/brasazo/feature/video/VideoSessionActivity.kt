/*
 * Runs a video appointment screen that hosts the video navigation graph and can shrink into
 * picture-in-picture. On first creation, onPostCreate turns the launch extras into arguments for a
 * new NavHostFragment. Later lifecycle callbacks read that graph's current destination to decide
 * when to enter picture-in-picture. The VideoSession view model is resumed on every onResume and
 * paused in onPause only outside picture-in-picture, so the session keeps running in the small
 * window. Picture-in-picture changes are tracked as analytics events and published through pipMode
 * for observers.
 */
package com.brasazo.feature.video

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Rational
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.core.legacy.android.data.model.video.VideoAppointment
import com.brasazo.core.navigation.NavigationDestination
import com.brasazo.feature.video.fragments.VideoRootFragment
import com.brasazo.ui.support.fragments.BaseFragmentHostActivity
import d30.ActivityFragments
import fx.BooleanBundleConverter
import fx.VideoAppointmentBundleConverter
import gv.AppointmentIdBundles
import gx.FragmentTransactions
import il.Graphs
import com.brasazo.android.member.R.id as Ids
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import n10.PipModeProvider
import n10.SystemUiFlagsProvider
import n10.VideoSession
import r20.DecorPosition
import r20.DecorSpec
import timber.log.Timber
import zu.AppComponentProvider
import zv.UserRole
import cv.AnalyticsEvent

/**
 * Hosts a video session in its own NavHostFragment and supports picture-in-picture mode.
 */
class VideoSessionActivity : BaseFragmentHostActivity(), PipModeProvider {
    /**
     * Created on first use with the factory from the app component. Because of that, the lifecycle
     * callbacks below must run after the activity is attached.
     */
    private val viewModel: VideoSession by lazy {
        ViewModelProvider(
            this, AppComponentProvider[this].viewModelFactory
        )[VideoSession::class.java]
    }

    override fun createDecorSpec(): DecorSpec =
        DecorSpec(
            showToolbar = false,
            showNavigationIcon = false,
            applyInsets = false,
            title = "",
            edgePosition = DecorPosition.NONE
        )

    /**
     * Starts as false and is only written in onPictureInPictureModeChanged, so observers see the
     * last mode the system reported.
     */
    private val pipModeState = MutableStateFlow(false)
    override val pipMode: StateFlow<Boolean>
        get() = pipModeState

    /**
     * Used as the fallback flags in onWindowFocusChanged. They keep the navigation bar hidden and
     * the layout stable, and the sticky flag re-hides the bars after a swipe reveals them.
     */
    private val defaultSystemUiVisibilityFlags =
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate, start intent extras=${intent?.extras?.keySet()?.toList()}")
        // Keep the screen on during the video session
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.setOnSystemUiVisibilityChangeListener {
            Timber.i(
                "System Ui Vis change: $it"
            )
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs only on a fresh start. After recreation the fragment manager restores the existing
        // NavHostFragment, so adding another would duplicate it. If the intent has no extras, args
        // is null and the graph starts without arguments.
        if (savedInstanceState == null) {
            val args = intent?.extras?.run {
                with(VideoRootFragment) {
                    createArguments(
                        AppointmentIdBundles.read(this@run),
                        UserRole.MEMBER,
                        this@run.appointmentStatus,
                        this@run.isRejoiningSession,
                    )
                }
            }
            // Host the video nav graph in a fresh NavHostFragment built from the launch extras
            val root = NavHostFragment.create(Graphs.VIDEO_SESSION, args)
            // Places the new NavHostFragment in the nav host container. It is the fragment that
            // onWindowFocusChanged later reads as the primary navigation fragment.
            FragmentTransactions.fragmentTransact(this) {
                q(Ids.NAV_HOST_CONTAINER, root)
                x(root)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Timber.i("onNewIntent, intent action=${intent?.action}")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("onDestroy")
    }

    override fun onPause() {
        // Called before super.onPause, so it takes effect before the base class handles the pause.
        inhibitMaskOnce()
        super.onPause()
        Timber.i("onPause")
        // The session keeps running while in picture-in-picture mode
        if (!isInPictureInPictureMode) {
            viewModel.pause()
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean, newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        Timber.i("onPipModeChanged, isInPip: $isInPictureInPictureMode")
        trackPipEvent(
            if (isInPictureInPictureMode) {
                "and_videoAppt_enter_pip"
            } else {
                "and_videoAppt_exit_pip"
            }
        )
        // Set after the analytics event, so collectors of pipMode react after tracking has been
        // requested.
        pipModeState.value = isInPictureInPictureMode
    }

    private fun trackPipEvent(eventName: String) {
        // No event is sent unless the view model has a current appointment with an id; the id is
        // sent as a Long.
        viewModel.currentAppointment()?.appointmentId?.let { apptId ->
            trackEvent(
                AnalyticsEvent(
                    name = eventName
                ).apply {
                    setAppointmentId(apptId.toLong())
                }
            )
        }
    }

    override fun onUserLeaveHint() {
        Timber.i("onUserLeaveHint")
        // The resource name is looked up only for logging; the decision below uses the numeric
        // destination id.
        val destId = Navigation.findNavController(this, Ids.NAV_HOST_CONTAINER).currentDestination?.run {
            resources.getResourceName(id)
        }
        Timber.i("Current dest id: $destId")
        val currentDestination = Navigation.findNavController(this, Ids.NAV_HOST_CONTAINER).currentDestination

        // Put Video in Pip mode if we are at video destination
        if (currentDestination?.id == Ids.VIDEO_DESTINATION) {
            // Only the video destination shrinks into a window. The ratio 3/4 (0.75) requests a
            // portrait window three units wide by four tall. The Boolean result is only logged.
            val rtn = enterPictureInPictureMode(
                PictureInPictureParams.Builder()
                    .setAspectRatio(Rational(3, 4))
                    .build()
            )
            Timber.i("enterPip, rtn=$rtn")
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.i("onResume")
        viewModel.resume()
    }

    override fun onStart() {
        super.onStart()
        Timber.i("onStart")
    }

    override fun onStop() {
        super.onStop()
        Timber.i("onStop")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied on every focus gain because the system can drop these flags while the activity
        // is unfocused. A primary fragment that implements SystemUiFlagsProvider may adjust the
        // defaults. Any other fragment, or none, gets the defaults unchanged.
        if (hasFocus) {
            window.decorView.systemUiVisibility =
                ActivityFragments.primaryNavigationFragment(this)?.run {
                    (this as? SystemUiFlagsProvider)?.systemUiFlags(defaultSystemUiVisibilityFlags)
                } ?: defaultSystemUiVisibilityFlags
        }
    }

    companion object {
        /**
         * Read-only Bundle extension used when building the root fragment's arguments; it has no
         * setter here.
         */
        private val Bundle.appointmentStatus: VideoAppointment? by VideoAppointmentBundleConverter()

        /**
         * Mutable, so createArguments can write the flag and onPostCreate can read it back from
         * the launch extras.
         */
        private var Bundle.isRejoiningSession: Boolean? by BooleanBundleConverter()

        /**
         * REORDER_TO_FRONT brings an existing instance forward instead of starting another one;
         * onNewIntent then receives this intent and only logs its action.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, VideoSessionActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                action = "com.brasazo.video.ACTION_RESUME_SESSION"
            }

        private class VideoSessionNavigation(
            private val appointmentId: AppointmentId,
            private val isRejoiningSession: Boolean
        ) : NavigationDestination {
            /**
             * The extras come from createArguments, so onPostCreate can read the appointment id
             * and rejoin flag from this intent.
             */
            override fun toIntent(context: Context, clientParams: Map<Any, Any?>) =
                Intent(context, VideoSessionActivity::class.java).apply {
                    putExtras(createArguments(appointmentId, isRejoiningSession))
                }
        }


        fun createNavigation(
            appointmentId: AppointmentId, isRejoiningSession: Boolean
        ): NavigationDestination = VideoSessionNavigation(appointmentId, isRejoiningSession)

        fun createArguments(
            appointmentId: AppointmentId, isRejoiningSession: Boolean
        ): Bundle {
            // Writes the appointment id and the rejoin flag. onPostCreate reads these keys back
            // through AppointmentIdBundles and the Bundle extensions above.
            return Bundle().apply {
                AppointmentIdBundles.write(this, appointmentId)
                this.isRejoiningSession = isRejoiningSession
            }
        }
    }
}
