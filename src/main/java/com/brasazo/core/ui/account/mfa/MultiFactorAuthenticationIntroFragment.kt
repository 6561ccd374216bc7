package com.brasazo.core.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.AuthEvent
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseFragment
import databinding.MfaIntroBinding
import javax.inject.Inject
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import routing.Navigator
import screen.NavAffordance
import screen.ScreenSpec
import screen.TitleAlignment
import timber.log.Timber

/**
 * Entry screen for MFA setup. Get Started routes to mfaGetStartedDestination.
 */
class MultiFactorAuthenticationIntroFragment : BaseFragment() {

    @Inject lateinit var telemetryService: TelemetryService
    private var binding: MfaIntroBinding? = null
    private val requireBinding get() = checkNotNull(binding)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate. Without an activity component this is only logged,
        // and telemetryService stays uninitialized.
        val injector = activityHelper
        if (injector != null)
            injector.inject(this)
        else
            Timber.w("unable to find activity component")
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MfaIntroBinding.inflate(inflater,container,false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = requireBinding
        binding.getStartedButton.setOnClickListener { onGetStartedClicked(it) }

        telemetryService.processEvent(AuthEvent.MFAIntroScreenLoad)
    }

    private fun onGetStartedClicked(view: View) {
        onGetStartedTap()
    }

    private fun onGetStartedTap() {
        telemetryService.processEvent(AuthEvent.MFAGetStartedTap)
        // activity is null when the fragment is detached, and then no navigation happens.
        activity?.let {
            Navigator.navigate(it,NavVector.Route(Ids.mfaGetStartedDestination))
        }
    }

    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec {
        // Falls back to an empty title when there is no context.
        return baseSpec.copy(title = context?.getString(Strings.mfaScreenTitle)?:"",
            titleAlignment = TitleAlignment.TITLE_CENTERED,
            affordance = NavAffordance.UP_AFFORDANCE)
    }
}
