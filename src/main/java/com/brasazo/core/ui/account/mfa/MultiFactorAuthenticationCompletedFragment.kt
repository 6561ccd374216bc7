package com.brasazo.core.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsTracker
import bundleargs.BooleanBundleConverter
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.AuthEvent
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseFragment
import databinding.FragmentMfaCompletedBinding
import navigator.Navigator
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import screenspec.NavigationIcon
import screenspec.ScreenSpec
import screenspec.TitleAlignment
import timber.log.Timber
import viewutils.ViewUtils

/**
 * Confirmation screen shown once multi-factor authentication has been enabled.
 *
 * Reads a `userDrivenMfa` Boolean bundle argument; when true only the help button
 * is shown, otherwise only the next button is shown.
 */
class MultiFactorAuthenticationCompletedFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and only logs on failure; the lateinit fields then
        // stay unset and telemetryService throws when read in onViewCreated.
        activityHelper?.inject(fragment = this) ?: Timber.Forest.b("unable to find activity component")

        super.onCreate(savedInstanceState)
    }

    lateinit var viewModelFactory: AnalyticsTracker
    lateinit var telemetryService: TelemetryService

    private var binding: FragmentMfaCompletedBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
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
        // Drops the view references so the destroyed view hierarchy is not held by the fragment.
        binding = null
    }

    override fun applySpec(spec: ScreenSpec): ScreenSpec = spec.copy(
        title = context?.getString(Strings.mfaCompletedTitle) ?: "",
        titleAlignment = TitleAlignment.TITLE_CENTERED,
        navigationIcon = NavigationIcon.NONE,
    )

    // Back navigates to help but is not reported as consumed.
    override fun isBackHandled(): Boolean {
        navigateToHelp()
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fires each time the view is created, so a recreated view reports the load again.
        telemetryService.processEvent(AuthEvent.MFAEnabledConfirmationLoad)
        ViewUtils.setupHeader(viewBinding.header)

        // Missing arguments or a missing key count as false, so the next button is shown by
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
        // Does nothing once the fragment is detached from its activity.
        val hostActivity = activity ?: return
        Navigator.navigate(hostActivity, NavVector.Next)
    }

    private fun navigateToHelp() {
        val hostActivity = activity ?: return
        Navigator.navigate(hostActivity, NavVector.Help(section = Ids.helpSection))
    }

    companion object {
        /** Whether MFA was enabled at the user's own request; selects which button is shown. */
        var Bundle.userDrivenMfa: Boolean? by BooleanBundleConverter()

        fun createArguments(value: Boolean): Bundle = Bundle().apply { userDrivenMfa = value }
    }
}
