/*
 * Hosts the appointment survey screen in a fragment. onCreate gives the ActivityAware delegate a
 * lambda that returns the activity. onCreateView sets the activity's decor for AppDestination.NONE
 * and returns a ComposeView. That view gets AppointmentSurveyFragmentComponent from the
 * application's ComponentProvider, takes its theme from the component and builds the survey
 * screen. The screen receives the component's view model, a launcher callback, and the id and type
 * that newArgs stored in the fragment arguments.
 */
package com.brasazo.android.appointment.presentation.survey.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import args.BundleArg
import args.EnumArg
import com.brasazo.android.appointment.domain.survey.AppointmentSurveyType
import com.brasazo.android.appointment.presentation.survey.AppointmentSurveyViewModel
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.core.legacy.android.di.ComponentProvider
import com.brasazo.core.legacy.android.ui.navigation.AppDecorOwner
import com.brasazo.core.legacy.android.ui.navigation.AppDestination
import component.AppointmentSurveyFragmentComponent
import delegate.ActivityAware
import delegate.ActivityAwareDelegate
import screen.AppointmentSurveyScreen
import theme.AppTheme

class AppointmentSurveyHostFragment :
  Fragment(),
  ActivityAware by ActivityAwareDelegate() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The activity is looked up each time the lambda runs, not here.
    attachActivity { requireActivity() }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    (requireActivity() as AppDecorOwner).configureDecor(
      null,
      false,
      AppDestination.NONE,
      false,
    )
    return ComposeView(requireActivity()).apply {
      setContent {
        // The application class must implement ComponentProvider, or this cast throws
        // ClassCastException.
        val componentProvider = LocalContext.current.applicationContext as ComponentProvider
        val feature =
          componentProvider.getComponent(AppointmentSurveyFragmentComponent::class.java)
        AppTheme(feature.themeProvider().provide()) {
          Scaffold { paddingValues ->
            val surveyViewModel: AppointmentSurveyViewModel = viewModel(
              factory =
                object : ViewModelProvider.Factory {
                  // The factory ignores modelClass. The cast holds only because the caller asks
                  // for AppointmentSurveyViewModel, and viewModel() calls create only when no
                  // instance is already stored.
                  @Suppress("UNCHECKED_CAST")
                  override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    feature.appointmentSurveyViewModel() as T
                },
            )
            // Both argument values are null when the fragment has no arguments Bundle, so callers
            // should set newArgs as the arguments.
            AppointmentSurveyScreen(
              surveyViewModel,
              // Uses the ComposeView's context, not the application context
              { feature.launcher().launch(context) },
              arguments?.appointmentId,
              arguments?.surveyType,
              Modifier.padding(paddingValues),
            )
          }
        }
      }
    }
  }

  companion object {
    private var Bundle.appointmentId by BundleArg<AppointmentId>()
    /**
     * The enum is written with toString and read back with valueOf, which throws
     * IllegalArgumentException on a name that doesn't match a constant.
     */
    private var Bundle.surveyType by EnumArg<AppointmentSurveyType>(
      null,
      { AppointmentSurveyType.valueOf(this) },
      { toString() },
    )

    /**
     * Writes both values through the private Bundle properties above, so this Bundle matches what
     * onCreateView reads.
     */
    fun newArgs(
      appointmentId: AppointmentId,
      surveyType: AppointmentSurveyType,
    ): Bundle =
      Bundle().apply {
        this.appointmentId = appointmentId
        this.surveyType = surveyType
      }
  }
}
