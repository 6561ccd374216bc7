/*
 * Shows the first screen of MFA setup. It logs a load event once the view exists. Get Started logs
 * a tap event and navigates to NavVector.MfaVerifyPhone with a null argument. buildDecorationSpec
 * sets the toolbar title and an up arrow, and the binding is kept only while the view exists.
 */
package com.brasazo.core.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.member.databinding.MfaIntroBinding
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.android.member.R.string as Strings
import unnamed.Logger

/**
 * Entry screen for MFA setup. Get Started goes on to the phone number screen.
 */
class MultiFactorAuthenticationIntroFragment : BaseFragment() {

    private var binding: MfaIntroBinding? = null
    /**
     * Throws IllegalStateException when binding is null, which is outside the onCreateView to
     * onDestroyView span.
     */
    private val requireBinding get() = checkNotNull(binding)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug("onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MfaIntroBinding.inflate(inflater,container,false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep views that have been destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = requireBinding
        binding.getStartedButton.setOnClickListener { onGetStartedClicked(it) }

        trackEvent(EventAttributes("and_mfa_intro_screen_load"))
    }

    private fun onGetStartedClicked(view: View) {
        onGetStartedTap()
    }

    private fun onGetStartedTap() {
        trackEvent(EventAttributes("and_mfa_get_started_tap"))
        // The tap is logged either way, but navigation only happens while an activity is attached.
        activity?.let {
            navigate(NavVector.MfaVerifyPhone(null))
        }
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        // With no context, which happens when the fragment is detached, the title falls back to an
        // empty string instead of null.
        return baseSpec.copy(title = context?.getString(Strings.mfaScreenTitle)?:"",
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE)
    }
}
