/*
 * Hosts a video appointment session full screen, inside a navigation host whose start arguments
 * come from the launch extras. Resume is forwarded to VideoViewModel on every call, but pause is
 * forwarded only when the activity is not in picture-in-picture. Leaving the app from the online
 * video destination enters picture-in-picture on API 26+. Each picture-in-picture change is
 * tracked as an analytics event and emitted on pipModeFlow, which PipModeSource observers read. On
 * regaining focus it reapplies immersive system UI flags, which the current fragment may adjust.
 */
package com.brasazo.video

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.brasazo.android.member.R
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.FragmentHostActivity
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.user.UserRole
import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow
import com.brasazo.joint.utility.coroutines.ObservableValue
import com.brasazo.utility.ParcelableBundleDelegate
import com.brasazo.utility.extensions.fragmentTransact
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.video.fragments.VideoRootFragment
import unnamed.Logger
import unnamed.appointmentId
import unnamed.findCurrentFragment

class VideoSessionActivity : FragmentHostActivity(), PipModeSource
{
    override fun getDecorationSpec(): ActivityDecorationSpec = ActivityDecorationSpec(
        showToolbar = false,
        showToolbarShadow = false,
        fullScreen = true,
        title = "",
        showTitle = false,
        toolBarNavState = ToolBarNavState.NONE
    )

    override fun observePipMode(): ObservableValue<Boolean> = pipModeFlow

    // Lazy, so the activity-scoped ViewModel is first fetched in onResume, onPause or trackEvent,
    // after the activity is attached.
    private val videoViewModelLazy = lazy {
        ViewModelProvider(
            this, Injector.uiInjector(this).viewModelFactory()
        ).get(VideoViewModel::class.java)
    }

    private val videoViewModel get() = videoViewModelLazy.value

    // Only onPictureInPictureModeChanged emits here; observePipMode exposes it.
    private val pipModeFlow = AppointmentUpdateFlow<Boolean>()

    // The API 26 guard means API 24 and 25 devices always report false, even though the platform
    // property exists there.
    private val isInPip get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode

    companion object
    {
        private val appointmentStatusDelegate = ParcelableBundleDelegate<VideoAppointment>()

        // REORDER_TO_FRONT brings an existing instance forward, which then receives onNewIntent.
        // The intent has no extras, so a fresh launch from it starts with null arguments.
        fun createIntent(context: Context): Intent = Intent(context, VideoSessionActivity::class.java).apply {
            this.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            action = "com.brasazo.video.ACTION_RESUME_SESSION"
        }

        // Holds only the appointment id, so appointmentStatus reads null when onCreate builds the
        // start arguments.
        fun createExtras(appointmentId: AppointmentId) = Bundle().apply {
            this.appointmentId = appointmentId
        }

        fun createNavTarget(appointmentId: AppointmentId): NavTarget = AppointmentNavTarget(appointmentId)

        // Stores a VideoAppointment in a Bundle through the shared delegate; onCreate is the only
        // reader.
        private var Bundle.appointmentStatus: VideoAppointment? by appointmentStatusDelegate
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        Logger.e("onCreate, start intent extras=${intent?.extras?.keySet()?.toList()}")
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.statusBarColor = Color.TRANSPARENT
        // Only on first creation; after recreation the fragment manager restores the
        // NavHostFragment, and replacing it would reset navigation.
        if (savedInstanceState == null)
        {
            // The role is always MEMBER, and these arguments go to the graph's start destination.
            val startDestinationArgs = intent?.extras?.let {
                VideoRootFragment.createArgs(
                    it.appointmentId,
                    UserRole.MEMBER,
                    appointmentStatus = it.appointmentStatus
                )
            }
            val navHost = NavHostFragment.create(
                R.navigation.video_nav_graph,
                startDestinationArgs,
            )
            fragmentTransact {
                replace(R.id.contentsFrame, navHost)
                // Makes the nav host the primary navigation fragment, so back presses reach its
                // back stack first.
                setPrimaryNavigationFragment(navHost)
            }
        }

        // Set on every creation, including restores, because the listener is not saved with state.
        window.decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityLogger)
    }

    override fun onNewIntent(intent: Intent)
    {
        super.onNewIntent(intent)
        // The new intent is only logged; nothing in it changes the running session.
        Logger.e("onNewIntent, intent action=${intent?.action}")
    }

    override fun onStart()
    {
        super.onStart()
        Logger.e("onStart")
    }

    override fun onResume()
    {
        super.onResume()
        Logger.e("onResume")
        videoViewModel.onHostResumed()
    }

    override fun onPause()
    {
        hideKeyboard()
        super.onPause()
        Logger.e("onPause")
        // Entering picture-in-picture pauses the activity while the mode is already true, so the
        // view model is not paused then; onResume still reports resume.
        if (!isInPip)
        {
            videoViewModel.onHostPaused()
        }
    }

    // Attaches the appointment API id, null when the view model has none, and passes the
    // attributes to the EventAttributes overload.
    private fun trackEvent(name: String) {
        val eventAttrs = EventAttributes(name)
        eventAttrs.setAppointmentApiId(videoViewModel.appointmentId()?.id)
        trackEvent(eventAttrs)
    }

    // The parameter shadows the isInPip property; this body uses the value the platform passes.
    override fun onPictureInPictureModeChanged(
            isInPip: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPip, newConfig)
        Logger.e("onPipModeChanged, isInPip: $isInPip")

        val eventLabel = if(isInPip) "and_videoAppt_enter_pip" else "and_videoAppt_exit_pip"
        trackEvent(eventLabel)
        // Emitted after tracking, so observers get each mode change once per callback.
        pipModeFlow.emit(isInPip)
    }

    override fun onStop()
    {
        super.onStop()
        Logger.e("onStop")
    }

    override fun onDestroy()
    {
        super.onDestroy()
        Logger.e("onDestroy")
    }

    /**
     * Called when the user leaves the activity, e.g. by pressing home; enters Picture-in-Picture (API 26+)
     * from the online video screen.
     */
    override fun onUserLeaveHint()
    {
        Logger.e("onUserLeaveHint")
        Logger.e("Current dest id: ${findNavController(R.id.contentsFrame).currentDestination?.id?.let { id -> resources.getResourceName(id) }}")
        // Picture-in-picture is attempted only from the online video destination; leaving any
        // other destination does nothing here.
        findNavController(R.id.contentsFrame).currentDestination?.let {
            if (it.id == R.id.videoOnlineFragment)
            {
                // Below API 26 params is null and no mode change happens. Rational(3, 4) asks for
                // a portrait window, 3 wide by 4 high.
                val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    PictureInPictureParams.Builder()
                        .setAspectRatio(Rational(3, 4))
                        .build()
                }
                else null
                params?.let { params ->
                    val rtn = enterPictureInPictureMode(params)
                    Logger.e("enterPip, rtn=$rtn")
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Flags are reapplied on every focus gain, because immersive flags can be cleared while
        // the window lacks focus.
        if (hasFocus) {
            // If the current fragment is not a SystemUiFlagsModifier, the chain yields null and
            // the base flags are set unchanged.
            window.decorView.systemUiVisibility =
                    findCurrentFragment()
                            ?.let {
                                (it as? SystemUiFlagsModifier)
                            }
                            ?.modifySystemUiFlags(systemUiFlags) ?: systemUiFlags
        }
    }

    // Declared below its use, but set during construction, before any focus callback can read it.
    private val systemUiFlags = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
}
