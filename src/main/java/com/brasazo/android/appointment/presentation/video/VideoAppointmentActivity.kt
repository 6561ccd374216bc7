/*
 * Runs a full-screen video appointment. It reads an appointment id and rejoin and test flags from
 * the launching intent, builds a view model from the app component, and hands both to a Compose
 * screen. onCreate sets up the window, checks the input, starts the view model, optionally bridges
 * notification states to a service, and sets the content, whose view model events finish the
 * activity or navigate. Picture-in-picture follows the lifecycle: onUserLeaveHint enters it with
 * the last measured content bounds, onStop while in it leaves the call, and onDestroy clears the
 * session.
 */
package com.brasazo.android.appointment.presentation.video

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import bundle.AppointmentIdBundle
import com.brasazo.android.telemetry.util.rememberNavControllerWithViewTracking
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.core.legacy.android.di.ComponentProvider
import component.AppComponent
import effect.EventEffect
import kotlinx.coroutines.launch
import screen.VideoAppointmentScreen
import screen.VideoRoutes
import theme.AppTheme
import videocall.NotificationState

internal class VideoAppointmentActivity : ComponentActivity() {

  /**
   * Resolved on first use. The cast assumes the application implements ComponentProvider;
   * otherwise that first access throws ClassCastException.
   */
  private val appComponent by lazy { (applicationContext as ComponentProvider).get(AppComponent::class.java) }
  /**
   * The factory builds the view model only when none exists yet for this activity's
   * ViewModelStore, so every dependency comes from the same lazily resolved component.
   */
  private val viewModel by viewModels<VideoAppointmentViewModel> {
    viewModelFactory {
      initializer {
        VideoAppointmentViewModel(
          application,
          appComponent.videoCallController(),
          appComponent.videoCallRepository(),
          appComponent.appointmentRepository(),
          appComponent.deviceManager(),
          appComponent.deviceSettings(),
          appComponent.videoCallTracker(),
          appComponent.ioDispatcher(),
          appComponent.telemetryService(),
          appComponent.featureFlags(),
        )
      }
    }
  }

  // Bounds of the call content, handed to picture-in-picture as its source rect
  private var sourceRect = Rect()

  /**
   * Enabled from construction, so back always leaves the call before finishing.
   */
  private val backPressedCallback = object : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
      viewModel.leaveCall()
      finish()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Draws edge to edge into short-edge cutouts, with system bars hidden until a swipe shows them
    // briefly.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.apply {
      attributes.layoutInDisplayCutoutMode =
        android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
    WindowInsetsControllerCompat(window, window.decorView).apply {
      systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
      hide(WindowInsetsCompat.Type.systemBars())
    }

    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    val isRejoining =
      intent.getBooleanExtra(VideoAppointmentActivity.REJOIN_BOOLEAN_FLAG_KEY, false)
    val isVideoTest =
      intent.getBooleanExtra(VideoAppointmentActivity.VIDEO_TEST_BOOLEAN_FLAG_KEY, false)

    val appointmentId = intent?.extras?.let { extras ->
      AppointmentIdBundle.get(extras)
    }

    // Only a video test may run without an id. Otherwise the user is sent home and onCreate
    // returns before the view model or content is set up.
    if (!isVideoTest && appointmentId == null) {
      appComponent.navigator()
        .navigateHome(this)
      finish()
      return
    }

    // On API 30 and later the activity's display may be null, so the rotation passed on is
    // nullable.
    val displayRotation =
      when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> display?.rotation
        else -> @Suppress("DEPRECATION") windowManager.defaultDisplay.rotation
      }

    viewModel.initialize(displayRotation, appointmentId)

    // Receives the raw id, or null during an id-less video test.
    viewModel.updateAppointmentId(appointmentId?.id)

    // Collection runs in lifecycleScope, so it ends with the activity. Started sends START with
    // the practitioner name, Stopped sends STOP, and other states are ignored.
    if (appComponent.featureFlags().isVideoNotificationEnabled()) {
      lifecycleScope.launch {
        viewModel.callSession()
          .notificationStates()
          .collect { state ->
            when (state) {
              is NotificationState.Started -> {
                val intent = Intent(applicationContext, VideoNotificationService::class.java)
                intent.action = VideoNotificationService.Action.START.toString()
                val practitioner = viewModel.getPractitionerName()
                intent.putExtra(
                  "notification-practitioner-name",
                  practitioner,
                )
                startService(intent)
              }
              NotificationState.Stopped -> {
                val intent = Intent(applicationContext, VideoNotificationService::class.java)
                intent.action = VideoNotificationService.Action.STOP.toString()
                startService(intent)
              }
              else -> Unit
            }
          }
      }
    }

    onBackPressedDispatcher.addCallback(this, backPressedCallback)

    setContent {
      val context = LocalContext.current
      // Looked up again from the composition's context through the same provider that appComponent
      // uses.
      val component =
        (context.applicationContext as ComponentProvider).get(AppComponent::class.java)
      val navController = rememberNavControllerWithViewTracking()

      viewModel.EventEffect { event ->
        when (event) {
          VideoEvent.Finish -> {
            // The post-appointment screen opens only when an id exists, with isRejoining passed as
            // isPostCall. The activity finishes either way.
            appointmentId?.let {
              component.navigator().openPostAppointment(
                context = this@VideoAppointmentActivity,
                appointmentId = appointmentId,
                isPostCall = isRejoining,
              )
            }
            finish()
          }
          is VideoEvent.Error -> navController.navigate(VideoRoutes.error(event.title, event.message))
          VideoEvent.Unknown -> navController.navigate(VideoRoutes.unknown())
        }
      }

      AppTheme(component.themeProvider().theme()) {
        VideoAppointmentScreen(
          isVideoTest = isVideoTest,
          appComponent = component,
          appointmentIdProvider = viewModel::appointmentId.getter,
          appointmentId = viewModel::appointmentId,
          modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { layoutCoordinates ->
              val rect = layoutCoordinates.boundsInRoot()
              // Recomputed on every layout. Float bounds are truncated, so a left edge of 10.7
              // becomes 10. onUserLeaveHint reads the latest value.
              sourceRect = Rect(
                rect.left.toInt(),
                rect.top.toInt(),
                rect.right.toInt(),
                rect.bottom.toInt(),
              )
            },
          onLeave = { viewModel.leaveCall() },
          onClose = { finish() },
          onOpenSettings = { openAppSettings() },
          navController = navController,
        )
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    // The session is cleared before the view model's resources are released.
    viewModel.clearSession()
    viewModel.release()
  }

  override fun onPictureInPictureModeChanged(
    isInPictureInPictureMode: Boolean,
    newConfig: Configuration,
  ) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    // Forwards the new mode so the view model can track whether the window is in
    // picture-in-picture.
    viewModel.setPictureInPictureMode(isInPictureInPictureMode)
  }

  override fun onStop() {
    super.onStop()

    // A stop while in picture-in-picture ends the call and finishes. A stop outside it leaves the
    // call untouched.
    if (isInPictureInPictureMode) {
      viewModel.onPictureInPictureStop()
      viewModel.leaveCall()
      finish()
    }
  }

  override fun onUserLeaveHint() {
    super.onUserLeaveHint()

    // When the view model returns null params, picture-in-picture is not requested and
    // onPictureInPictureEntered is not called.
    viewModel.pictureInPictureParams(sourceRect)?.apply {
      enterPictureInPictureMode(this)
      viewModel.onPictureInPictureEntered()
    }
  }

  companion object {
    /**
     * All arguments are optional. With the defaults the bundle holds a null id and both flags
     * false, which onCreate turns into a redirect home.
     */
    fun newIntent(
      context: Context,
      appointmentId: AppointmentId? = null,
      isRejoining: Boolean = false,
      isVideoTest: Boolean = false,
    ) = Intent(context, VideoAppointmentActivity::class.java).apply {
      putExtras(
        Bundle().apply {
          AppointmentIdBundle.put(this, appointmentId)
          putBoolean(REJOIN_BOOLEAN_FLAG_KEY, isRejoining)
          putBoolean(VIDEO_TEST_BOOLEAN_FLAG_KEY, isVideoTest)
        },
      )
    }

    /**
     * This intent carries no extras. It only brings an existing instance forward; a freshly
     * created instance would find no id and no test flag and go home.
     */
    fun newReorderIntent(context: Context) =
      Intent(context, VideoAppointmentActivity::class.java).setFlags(
        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,
      )

    /**
     * Private keys, so only newIntent writes the extras that onCreate reads.
     */
    private const val REJOIN_BOOLEAN_FLAG_KEY = "is_rejoining_flag"
    private const val VIDEO_TEST_BOOLEAN_FLAG_KEY = "is_video_test_flag"
  }

  private fun openAppSettings() {
    // Opens the system details page for this app's own package.
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
      .setData(Uri.fromParts("package", packageName, null)).also {
        startActivity(it)
      }
  }
}
