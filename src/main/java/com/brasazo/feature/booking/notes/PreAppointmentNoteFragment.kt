/*
 * Hosts the pre-appointment note screen in a ComposeView inside the fragment. The note info comes
 * from the fragment arguments through a bundle-delegated extension property, which toBundle
 * writes. When the info is missing, a log entry is written and the scaffold renders with no
 * content. The view model and the navigator both come from the app component, which is fetched
 * from the application context.
 */
package com.brasazo.feature.booking.notes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.n_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.brasazo.android.appointment.domain.notes.PreAppointmentNoteInfo
import com.brasazo.android.appointment.presentation.notes.NoteViewModel
import com.brasazo.core.legacy.android.di.ComponentProvider
import delegate.BundleDelegate
import timber.log.Timber
import design.AppScaffold
import component.AppComponent
import screen.PreAppointmentNoteScreen

public class PreAppointmentNoteFragment : n_2() {
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val noteInfo: PreAppointmentNoteInfo? = arguments?.preAppointmentNoteInfo
    if (noteInfo == null) {
      // Only logs: the fragment still returns a view, just an empty scaffold.
      Timber.a.b("Info for pre appointment note is null")
    }
    return ComposeView(requireActivity()).also { view ->
      view.setContent {
        val context = LocalContext.current
        // Throws ClassCastException unless the application implements ComponentProvider.
        val componentProvider = context.applicationContext as ComponentProvider
        val appComponent = componentProvider.get(AppComponent::class.java)

        AppScaffold {
          if (noteInfo != null) {
            // The view model instance comes from the Dagger component
            val viewModel = viewModel(
              NoteViewModel::class.java,
              key = null,
              factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                  // The unchecked cast holds because NoteViewModel is the only class requested.
                  return appComponent.noteViewModel() as T
                }
              },
            )
            PreAppointmentNoteScreen(
              viewModel,
              { appComponent.navigator().navigate(view.context) },
              noteInfo,
            )
          }
        }
      }
    }
  }

  public companion object {
    /**
     * One delegate instance serves the extension property on every Bundle.
     */
    private val noteInfoDelegate: BundleDelegate<PreAppointmentNoteInfo?> = BundleDelegate()

    // Note info stored in the fragment arguments
    public var Bundle.preAppointmentNoteInfo: PreAppointmentNoteInfo? by noteInfoDelegate

    /**
     * Builds the arguments a caller sets on this fragment so that onCreateView finds the note
     * info.
     */
    public fun toBundle(noteInfo: PreAppointmentNoteInfo): Bundle {
      val bundle = Bundle()
      bundle.preAppointmentNoteInfo = noteInfo
      return bundle
    }
  }
}
