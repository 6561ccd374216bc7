/*
 * Hosts the account deactivation or deletion flow inside a fragment, chosen by a boolean read from
 * its arguments. onCreateView uses that flag to pick the app-decor title and to initialise the
 * component-supplied view model before rendering DeactivationScreen in a ComposeView.
 * ActionButtonState is satisfied by forwarding every member to an ActionButtonStateDelegate.
 * onCreate runs before onCreateView, so the delegate has its activity provider before any view
 * exists. The arguments bundle comes from newInstance, which writes the flag through a
 * BooleanBundleConverter-backed extension property.
 */
package com.brasazo.android.accountsettings.presentation.deactivation

import accountsettings.R
import actionbutton.ActionButtonState
import actionbutton.ActionButtonStateDelegate
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import args.BooleanBundleConverter
import com.brasazo.core.legacy.android.di.ComponentProvider
import com.brasazo.core.legacy.android.ui.navigation.AppDecorOwner
import com.brasazo.core.legacy.android.ui.navigation.BottomNavTab
import di.AccountSettingsComponent
import events.AccountDeactivationEvent
import theme.MavenTheme

public class AccountDeactivationFragment :
    Fragment(),
    ActionButtonState {

    private val delegate: ActionButtonStateDelegate = ActionButtonStateDelegate()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Null arguments or an unset flag fall back to false, which selects the deactivation title
        // and mode.
        val deleteData = arguments?.deleteDataFlag ?: false
        val view = ComposeView(requireContext())
        (activity as AppDecorOwner).setupAppDecor(
            getString(
                if (deleteData) R.string.account_deletion_title else R.string.account_deactivation_title,
            ),
            true,
            BottomNavTab.ME,
            true,
            false,
        )
        view.setContent {
            MavenTheme {
                val applicationContext = LocalContext.current.applicationContext
                val component = (applicationContext as ComponentProvider)
                    .getComponent(AccountSettingsComponent::class.java)
                    .accountDeactivationViewModel()
                // Both calls sit in composable content, so they run on the first composition and
                // again whenever this block recomposes.
                component.onEvent(AccountDeactivationEvent.Initialize(deleteData))
                component.setDeleteData(deleteData)
                DeactivationScreen(
                    viewModel(
                        AccountDeactivationViewModel::class.java,
                        key = null,
                        factory = object : ViewModelProvider.Factory {
                            // The factory does not construct anything and returns the component's
                            // instance through an unchecked cast. viewModel() keeps that object in
                            // the composition's ViewModelStore and returns the stored one on later
                            // requests.
                            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                                (component as T)
                        },
                    ),
                )
            }
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireActivity is only called when the delegate invokes the lambda, so the activity is
        // resolved lazily and the call throws if the fragment is detached at that moment.
        setActivityProvider { requireActivity() }
    }

    /**
     * Companion object for [AccountDeactivationFragment].
     */
    public companion object {

        private val deleteDataFlagKey =
            BooleanBundleConverter("DELETE_DATA_FLAG")

        /**
         * The property is nullable, so reading a Bundle without the key yields null, which
         * onCreateView turns into false.
         */
        private var Bundle.deleteDataFlag: Boolean? by deleteDataFlagKey

        /**
         * Returns a Bundle rather than a fragment, so the caller must set it as the fragment's
         * arguments for onCreateView to see the flag.
         */
        public fun newInstance(deleteDataFlag: Boolean): Bundle = Bundle().apply {
            this.deleteDataFlag = deleteDataFlag
        }
    }

    /**
     * All three ActionButtonState values are read straight from the delegate, and the fragment
     * keeps no copy of this state.
     */
    override val isLoading: Boolean
        get() = delegate.isLoading

    override val isConfirmed: Boolean
        get() = delegate.isConfirmed

    override val isEnabled: Boolean
        get() = delegate.isEnabled

    /**
     * onCreate installs requireActivity as the default, so any later call replaces the provider
     * the delegate uses.
     */
    public fun setActivityProvider(activityProvider: () -> FragmentActivity) {
        delegate.setActivityProvider(activityProvider)
    }
}
