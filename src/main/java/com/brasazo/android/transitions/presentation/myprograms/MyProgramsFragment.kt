/*
 * Shows the My Programs screen inside a fragment by returning a ComposeView. The view takes the
 * transitions DI component from the application context and builds both view models through it. It
 * then passes them, with the component's destination aggregator, to the screen below a top bar.
 */
package com.brasazo.android.transitions.presentation.myprograms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.Fragment
import com.brasazo.android.transitions.presentation.confirmationdialog.ConfirmationDialogViewModel
import com.brasazo.core.legacy.android.di.ComponentProvider
import com.brasazo.core.legacy.android.ui.daggerViewModel
import com.brasazo.core.legacy.android.ui.navigation.AppDecorOwner
import com.brasazo.core.legacy.android.ui.navigation.AppDestination
import com.brasazo.core.legacy.android.ui.support.NavActionProvider
import components.MavenTopBar
import di.TransitionsComponent
import theme.MavenTheme

/**
 * Fragment hosting the My Programs screen.
 */
class MyProgramsFragment : Fragment() {
    /**
     * Configures the hosting activity's app decor before building the view, so the activity must
     * implement AppDecorOwner or the cast throws a ClassCastException.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        (requireActivity() as AppDecorOwner).setupAppDecor("", true, AppDestination.ME, false)

        return ComposeView(requireActivity()).apply {
            setContent {
                MavenTheme {
                    // The application context must implement ComponentProvider; this one component
                    // instance supplies both view models and the destination aggregator.
                    val component = (LocalContext.current.applicationContext as ComponentProvider)
                        .getComponent(TransitionsComponent::class.java)
                    val viewModel: MyProgramsViewModel =
                        daggerViewModel { component.myProgramsViewModel() }
                    val confirmationDialogViewModel: ConfirmationDialogViewModel =
                        daggerViewModel { component.confirmationDialogViewModel() }

                    Column {
                        // The back action is handled by the hosting view's context.
                        MavenTopBar(
                            null,
                            onNavigateBack = { (context as NavActionProvider).navigateUp() },
                        )
                        // The screen gets a plain Modifier, so no extra layout is applied from
                        // here.
                        MyProgramsScreen(
                            viewModel,
                            confirmationDialogViewModel,
                            component.destinationAggregator(),
                            Modifier,
                        )
                    }
                }
            }
        }
    }
}
