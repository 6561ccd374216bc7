package com.brasazo.core.ui.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import navigation.AppDecorOwner
import navigation.AppDestination
import screens.MeScreenContent

/** Compose host for the Me tab. */
class MeFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The host activity must implement AppDecorOwner, or this cast throws. The decoration runs
        // each time the view is recreated.
        return ComposeView(requireContext()).apply {
            (activity as AppDecorOwner).decorate(null, true, AppDestination.ME, false, false)
            setContent {
                MeScreenContent()
            }
        }
    }
}
