/*
 * Shows the header of the wallet get-started screen and forwards its button tap to a listener. The
 * enrollment state and eligibility come from the fragment arguments, which are written and read
 * through Bundle extension properties. When the state is DISQUALIFIED, a hidden group is shown and
 * the practitioner is loaded in the background, which makes its text link to a conversation. A tap
 * on the button records an analytics event. It then calls the first listener found on the target
 * fragment, the parent fragment or the activity, in that order.
 */
package com.brasazo.core.ui.wallet

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.wallet.WalletRepository
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.enums.WalletEnrollmentState
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.wallet.WalletEligibility
import com.brasazo.utility.BundleEnumDelegate
import com.brasazo.utility.ParcelableBundleDelegate
import javax.inject.Inject
import com.brasazo.android.member.R.id as ViewIds
import unnamed.HtmlTextBuilder

class WalletGetStartedHeaderFragment : BaseFragment() {

    /**
     * Whichever host implements this is picked per tap, so the host can change without rebinding;
     * if none implements it, the tap is only tracked.
     */
    interface WalletGetStartedHeaderListener {
        fun onGetStartedTap()
        fun onEligibilityChanged(walletEligibility: WalletEligibility?)
    }

    companion object {
        /**
         * Argument keys live in these delegates, so newInstance and onViewCreated must both go
         * through them to read the same entries.
         */
        var Bundle.enrollmentState: WalletEnrollmentState? by BundleEnumDelegate.create<WalletEnrollmentState>()
        var Bundle.walletEligibility: WalletEligibility? by ParcelableBundleDelegate<WalletEligibility>()

        /**
         * Either argument may be null; a null state simply keeps the disqualified group hidden.
         */
        fun newInstance(state: WalletEnrollmentState?, eligibility: WalletEligibility?) =
            WalletGetStartedHeaderFragment().apply {
                arguments = Bundle().apply {
                    enrollmentState = state
                    walletEligibility = eligibility
                }
            }
    }

    @Inject
    lateinit var walletRepo: WalletRepository

    @Inject
    lateinit var practitionerRepo: PractitionerRepo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated, because loadCareCoordinator uses
        // practitionerRepo.
        uiInjector()?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_wallet_get_started_header, container, false)

    @SuppressLint("StringFormatInvalid")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val enrollmentState = arguments?.enrollmentState

        val disqualifiedGroup = view.findViewById<Group>(ViewIds.disqualifiedGroup)

        // Any other state, including null, takes the else branch.
        if (enrollmentState == WalletEnrollmentState.DISQUALIFIED) {
            disqualifiedGroup.isVisible = true
            view.findViewById<ImageView>(ViewIds.statusImage).setImageDrawable(
                resources.getDrawable(R.drawable.ic_wallet_pending, null)
            )
            loadCareCoordinator()
        } else {
            disqualifiedGroup.isVisible = false
        }

        view.findViewById<Button>(ViewIds.getStartedButton).setOnClickListener {
            trackEvent(
                EventAttributes(
                    EventName.WALLET_DASHBOARD_GET_STARTED_TAP.value
                ).apply {
                    // Sends the enum name, or null when no state was passed.
                    setCurrentState(arguments?.enrollmentState?.name)
                }
            )

            // Eligibility with a health plan id goes to onEligibilityChanged, carrying the stored
            // eligibility unchanged; eligibility without one, or none at all, falls back to
            // onGetStartedTap.
            if (arguments?.walletEligibility?.healthPlanId != null) {
                ((targetFragment as? WalletGetStartedHeaderListener)
                    ?: (parentFragment as? WalletGetStartedHeaderListener)
                    ?: (activity as? WalletGetStartedHeaderListener))
                    ?.onEligibilityChanged(arguments?.walletEligibility)
            } else {
                ((targetFragment as? WalletGetStartedHeaderListener)
                    ?: (parentFragment as? WalletGetStartedHeaderListener)
                    ?: (activity as? WalletGetStartedHeaderListener))
                    ?.onGetStartedTap()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadCareCoordinator() {
        launchWithDefaultErrorOverlay {
            val practitioner = practitionerRepo.getPractitioner()
            // The view is read again after the suspend call, because it may have been destroyed
            // meanwhile. A null practitioner leaves the text as inflated.
            practitioner?.let { ca -> view?.let { bindCareAdvocate(it, ca) } }
        }
    }

    private fun bindCareAdvocate(view: View, practitioner: Practitioner) {
        view.findViewById<TextView>(ViewIds.disqualifiedText)?.apply {
            val html = getString(R.string.wallet_disqualified_text)
            // The lambda tracks the tap and opens a conversation keyed by this practitioner's id;
            // activity may be null if the fragment is detached.
            text = HtmlTextBuilder.buildHtmlText(html, true) {
                trackEvent(
                    EventAttributes(EventName.WALLET_DASHBOARD_DISQUALIFIED_CARD_TAP.value)
                )

                activity?.navigateTo(NavVector.Conversation(practitioner.practitionerId))
            }

            // Without LinkMovementMethod a TextView does not route taps to the clickable spans in
            // its text.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
