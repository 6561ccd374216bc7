/*
 * Shows a Compose success screen after a booking, waits two seconds and then moves on. If the
 * fragment's arguments hold a PreAppointmentNoteInfo, it opens the pre-appointment note screen;
 * otherwise it finishes the host activity. Callers build those arguments with toBundle, which
 * writes the same Bundle property that navigateToNext reads.
 */
package com.brasazo.feature.booking.confirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import cm.PreAppointmentNoteInfo
import com.brasazo.core.navigation.NavVector
import fx.BundleProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import zx.Navigator

class ConfirmBookingSuccessFragment : Fragment() {
    companion object {
        /**
         * An extension property on Bundle whose reads and writes go through the BundleProperty
         * delegate.
         */
        var Bundle.preAppointmentNoteInfo: PreAppointmentNoteInfo? by BundleProperty()

        fun toBundle(noteInfo: PreAppointmentNoteInfo): Bundle {
            return Bundle().apply {
                preAppointmentNoteInfo = noteInfo
            }
        }
    }

    private fun navigateToNext() {
        // Null when there are no arguments or no note info was stored, which leads to finishing
        // the activity.
        val args = arguments?.preAppointmentNoteInfo
        if (args != null) {
            Navigator.navigateFromFragment(this, NavVector.PreAppointmentNote(noteInfo = args))
        } else {
            activity?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent { ConfirmBookingSuccessScreen() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Show the success screen briefly before moving on
        viewLifecycleOwner.lifecycleScope.launch {
            delay(2000L)
            navigateToNext()
        }
    }
}
