/*
 * Hosts the appointment list in a fragment: it sets the activity's decor for AppDestination.ME,
 * then returns a ComposeView that shows AppointmentListRoute.
 */
package com.brasazo.android.appointment.presentation.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.brasazo.core.legacy.android.ui.navigation.AppDecorOwner
import com.brasazo.core.legacy.android.ui.navigation.AppDestination

class AppointmentListHostFragment : Fragment() {
  /**
   * The host activity must implement AppDecorOwner, or the cast throws ClassCastException before
   * any view is built.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    (requireActivity() as AppDecorOwner).configureDecor(
      null,
      true,
      AppDestination.ME,
      true,
      false,
      true,
      false,
    )
    return ComposeView(requireActivity()).apply {
      setContent { AppointmentListRoute() }
    }
  }
}
