/*
 * Hosts the due-date Compose screen inside a ComposeView that onCreateView returns. Before
 * building the view it casts the activity to AppDecorOwner and calls injectAppScreen(null),
 * ignoring the result; the cast throws ClassCastException if the host activity does not implement
 * that interface. The screen's content resolves DueDateComponent from the application context and
 * builds the ViewModel from it, then passes the screen a callback that moves on to the
 * after-due-date destination.
 */
package com.brasazo.ui.health

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.n_2
import com.brasazo.android.healthprofile.presentation.dueDate.DueDateScreen
import com.brasazo.android.healthprofile.presentation.dueDate.DueDateViewModel
import com.brasazo.core.legacy.android.di.ComponentProvider
import com.brasazo.core.legacy.android.ui.daggerViewModel
import com.brasazo.core.legacy.android.ui.navigation.AppDecorOwner
import com.brasazo.core.navigation.NavVector
import component.DueDateComponent
import navigator.navigate
import theme.AppTheme

/**
 * Compose host fragment for [DueDateScreen]. The ViewModel is built directly from
 * [DueDateComponent].
 */
class CurrentPregnancyFragment : n_2() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = (requireActivity() as AppDecorOwner)
        .injectAppScreen(null)
        .let { _ ->
            ComposeView(requireActivity()).apply {
                // Everything inside setContent runs during composition, so the component lookup
                // and the ViewModel factory below are evaluated there and not in onCreateView
                // itself.
                setContent {
                    AppTheme {
                        val context = LocalContext.current
                        // The application context must implement ComponentProvider; otherwise this
                        // cast fails at composition time.
                        val component =
                            (context.applicationContext as ComponentProvider)
                                .getComponent(DueDateComponent::class.java)
                        // daggerViewModel receives a factory lambda, and the component is asked
                        // for the ViewModel only through that lambda.
                        val viewModel: DueDateViewModel = daggerViewModel { component.dueDateViewModel() }
                        DueDateScreen(
                            viewModel,
                            {
                                // If the fragment is detached when the screen fires the callback,
                                // activity is null and no navigation happens.
                                activity?.let { navigate(it, NavVector.AfterDueDate()) }
                            },
                        )
                    }
                }
            }
        }
}
