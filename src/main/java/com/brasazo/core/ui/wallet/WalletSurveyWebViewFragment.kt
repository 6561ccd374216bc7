/*
 * Hosts the wallet eligibility survey in a web view. Arguments built by toBundle carry a
 * WalletEligibility, and its survey path is loaded once the view is created. When the page posts a
 * JS object of type wallet-survey-complete, the fragment logs an event, refreshes the user,
 * requests qualification for the user's first wallet eligibility and then navigates to the wallet
 * screen. Injection runs in onCreate before the base class setup.
 */
package com.brasazo.core.ui.wallet

import android.os.Bundle
import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.repos.wallet.WalletRepository
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.web.BaseWebViewFragment
import com.brasazo.joint.model.wallet.WalletEligibility
import com.brasazo.utility.ParcelableBundleDelegate
import javax.inject.Inject
import unnamed.Logger

class WalletSurveyWebViewFragment : BaseWebViewFragment() {

    /**
     * Set by uiInjector in onCreate; as a lateinit property, reading it before then throws.
     */
    @Inject
    lateinit var walletRepo: WalletRepository

    private fun setWalletPendingState() {
        Logger.e("Survey completed")
        trackEvent(EventAttributes(EventName.WALLET_ELIGIBILITY_SURVEY_SUBMITTED_TAP.analyticsName))
        launchWithDefaultErrorOverlay {
            val user = userRepo.refreshUser()
            // Without wallet info or at least one eligibility the coroutine returns early, so
            // neither the qualification request nor the navigation happens.
            val wallet = user.walletInfo ?: return@launchWithDefaultErrorOverlay
            val eligibility = wallet.walletEligibilities?.firstOrNull() ?: return@launchWithDefaultErrorOverlay

            walletRepo.getQualification(eligibility)

            navigateTo(NavVector.Wallet(R.id.action_walletSurveyWebViewFragment_to_myMavenWalletFragment))
        }
    }

    override fun onJsObjectReceived(objectMap: Map<String, Any?>) {
        Logger.e("WalletSurveyWebViewFragment Javascript object received: $objectMap")
        val type = objectMap["type"]
        // Any other message type is ignored.
        when (type) {
            "wallet-survey-complete" -> {
                setWalletPendingState()
            }
        }
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
                BottomTabFunction.NONE,
                showBottomNav = false,
                fullScreen = false,
                title = "Acme Wallet Survey",
                showToolbar = true,
                toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so that walletRepo is already set while the base
        // class runs its setup.
        uiInjector()?.inject(this)

        super.onCreate(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webViewContainer?.expectAppReadyNotice = false
        val subPath = arguments?.walletEligibility?.surveyPath
        Logger.d("WalletSurveyWebViewFragment, subPath=%s", subPath)

        // If there is no eligibility or no survey path, nothing is loaded.
        subPath?.let {
            loadSubPath(it.toString())
        }
    }

    companion object {
        private val eligibilityDelegate = ParcelableBundleDelegate<WalletEligibility>()
        /**
         * This extension property stores the eligibility in a Bundle through the parcelable
         * delegate; toBundle writes it and onViewCreated reads it back from the arguments.
         */
        private var Bundle.walletEligibility: WalletEligibility? by eligibilityDelegate

        fun toBundle(walletEligibility: WalletEligibility?): Bundle {
            return Bundle().apply {
                this.walletEligibility = walletEligibility
            }
        }
    }

}
