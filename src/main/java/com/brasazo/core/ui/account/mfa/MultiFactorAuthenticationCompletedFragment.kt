/*
 * Shows a confirmation screen after multi-factor authentication is enabled, with an
 * empty-back-arrow toolbar and one action button. On view creation it logs a load event, then
 * reads the flag that createArguments stored in its argument bundle to choose between a next
 * button that opens settings and a help button that opens the contact screen. The back press also
 * goes to help. The view binding lives only from onCreateView to onDestroyView.
 */
package com.brasazo.core.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.member.R
import com.brasazo.android.member.databinding.FragmentMfaCompletedBinding
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.BooleanBundleDelegate
import com.brasazo.android.member.R.string as Strings
import unnamed.Logger

/**
 * Confirmation screen shown once multi-factor authentication has been enabled.
 *
 * Reads a `userDrivenMfa` Boolean bundle argument; when true only the help button
 * is shown, otherwise only the next button is shown.
 */
class MultiFactorAuthenticationCompletedFragment : BaseFragment() {
    private var binding: FragmentMfaCompletedBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is null outside
     * that window.
     */
    private val viewBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = FragmentMfaCompletedBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view tree. Any later viewBinding access would
        // throw.
        binding = null
    }

    /**
     * Falls back to an empty title when the fragment has no context.
     */
    override fun buildDecorationSpec(spec: ActivityDecorationSpec): ActivityDecorationSpec = spec.copy(
        title = context?.getString(Strings.mfaCompletedTitle) ?: "",
        toolBarNavState = ToolBarNavState.NONE,
    )

    // Back navigates to help but is not reported as consumed.
    override fun onBackPressed(): Boolean {
        navigateToHelp()
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackEvent(EventAttributes("and_mfa_enabled_confirmation_load"))

        // Missing arguments or an unset flag both count as false, so the next button path is the
        // default.
        val userDrivenMfa = arguments?.userDrivenMfa ?: false
        if (userDrivenMfa) {
            viewBinding.nextButton.visibility = View.GONE
            viewBinding.helpButton.setOnClickListener { onHelpClick() }
        } else {
            viewBinding.helpButton.visibility = View.GONE
            viewBinding.nextButton.setOnClickListener { onNextClick() }
        }
    }

    private fun onNextClick() {
        navigateToNext()
    }

    private fun onHelpClick() {
        navigateToHelp()
    }

    private fun navigateToNext() {
        // Navigation happens only while the fragment is attached to an activity; otherwise the
        // click is ignored.
        val hostActivity = activity ?: return
        navigate(NavVector.Settings())
    }

    private fun navigateToHelp() {
        val hostActivity = activity ?: return
        navigate(NavVector.ViaNavGraph(R.id.contactAndAboutFragment))
    }

    companion object {
        /** Whether MFA was enabled at the user's own request; selects which button is shown. */
        var Bundle.userDrivenMfa: Boolean? by BooleanBundleDelegate()

        /**
         * For example, createArguments(true) yields a bundle whose userDrivenMfa reads back true,
         * selecting the help button.
         */
        fun createArguments(value: Boolean): Bundle = Bundle().apply { userDrivenMfa = value }
    }
}
