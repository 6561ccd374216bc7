/*
 * Runs the web-based onboarding step of startup, and its companion is the startup gate that lets
 * it run only while the user token's registration state is pending. After the activity is created,
 * the fragment refreshes the user. Then it either finishes from an invite link, restarts startup
 * as enterprise, shows a restart overlay or loads the onboarding page. Messages from the page's
 * JavaScript and the overlay's buttons end in setRegistrationStateAndRestart, which rewrites the
 * stored token's registration state and asks the shared StartupViewModel to restart startup.
 */
package com.brasazo.core.startup.onboarding

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.credentials.CredentialsRepo
import com.brasazo.core.di.Injector
import com.brasazo.core.startup.StartupContext
import com.brasazo.core.startup.StartupGate
import com.brasazo.core.startup.StartupViewModel
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.decor.launchWithErrorHandler
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.core.web.BaseWebViewFragment
import com.brasazo.core.web.WebViewContainerView.UrlInterceptAction
import com.brasazo.joint.model.enums.UserRegistrationState
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.core.ui.support.decor.showOverlayLayout
import com.brasazo.utility.startEmailClient
import javax.inject.Inject
import com.brasazo.utility.BooleanBundleDelegate
import unnamed.Logger

/**
 * Web based onboarding, run during startup while the user's registration state is pending.
 */
class OnboardingFragment : BaseWebViewFragment() {

    companion object : StartupGate {
        private val newStartFlagProperties = BooleanBundleDelegate("NEW_START_FLAG")
        /**
         * Stores the flag in the arguments Bundle under NEW_START_FLAG, so it survives fragment
         * recreation along with the arguments.
         */
        private var Bundle.newStartFlag by newStartFlagProperties

        fun createArguments(fromRestart: Boolean) = Bundle().apply {
            newStartFlag = fromRestart
        }

        fun newInstance(fromRestart: Boolean) = OnboardingFragment().apply { arguments = createArguments(fromRestart) }

        /**
         * The gate passes only when the token's state is exactly PENDING; a null token or any
         * other state returns false.
         */
        override fun shouldProceed(startupContext: StartupContext): Boolean {
            Logger.info("On-board needs to run, registration state=" + startupContext.userSummary?.registrationState)
            return startupContext.userToken?.registrationState == UserRegistrationState.PENDING
        }
    }

    @Inject
    lateinit var credentialsRepo: CredentialsRepo

    /**
     * Set only after a refresh succeeds, so onResume cannot finish from the link before the first
     * summary read has completed.
     */
    private var hasReadUserSummary = false

    /**
     * Resolved on first use from the activity's view model store, so this fragment shares the
     * instance with the activity; the !! throws if the fragment is detached at that moment.
     */
    private val startupViewModel: StartupViewModel by lazy {
        activity?.let {
            ViewModelProvider(it, Injector.uiInjector(it).viewModelFactory())[StartupViewModel::class.java]
        }!!
    }

    /**
     * Used both as the key looked up in the user data map and as the query parameter name added to
     * the onboarding URL.
     */
    private val INVITE_ID_KEY = "invite_id"

    private fun completeOnboarding() {
        Logger.debug("--------------------- Ending webView onBoarding -------------------")
        setRegistrationStateAndRestart(UserRegistrationState.ENTERPRISE)
    }

    /**
     * For an invite id of "abc", loads onboardingUrl + "?invite_id=abc"; a missing id yields an
     * empty value after the equals sign. The URL is loaded only when a context exists, but token
     * and user are cleared in the view model either way.
     */
    private fun finishFromLink() {
        webViewContainer?.setAnonymousAccount(false)
        Logger.info("-- finishing onboarding from link --")

        context?.let { context ->
            val inviteId = startupViewModel.userDataMap?.get(INVITE_ID_KEY) ?: ""
            val urlPath: String = startupViewModel.onboardingUrl + "?$INVITE_ID_KEY=$inviteId"
            loadUrl(preferenceStorage.urlSpec.getSiteUrlWithPath(context, urlPath))
        }
        startupViewModel.setToken(null)
        startupViewModel.setUser(null)
    }

    /**
     * Opens the email client with the onboarding subject and finishes the activity; OVERRIDDEN
     * tells the web view container that the link was handled here.
     */
    private fun handleEmailRequest(emailAddress: String): UrlInterceptAction {
        context?.startEmailClient(
            emailAddress,
            R.string.subject_on_boarding
        )
        activity?.finish()
        return UrlInterceptAction.OVERRIDDEN
    }

    /**
     * Fetch the current summary for the user and continue the onboarding according to it.
     */
    private fun readUserSummaryAndExecute() {
        Logger.info("reading user summary, startup=${arguments?.newStartFlag}")
        launchWithErrorHandler(
            action = {
                userRepo.refreshUser().let {
                    Logger.info("userSummary read: %s", it)
                    // an invite id in the user data finishes the onboarding from the link
                    val shouldFinishFromLink = startupViewModel.userDataMap?.containsKey(INVITE_ID_KEY) ?: false
                    // Branches are checked in order: an invite id wins over an enterprise user,
                    // and the restart overlay appears whenever the new start flag is false or
                    // missing.
                    when {
                        shouldFinishFromLink -> finishFromLink()
                        it.isEnterprise -> setRegistrationStateAndRestart(UserRegistrationState.ENTERPRISE)
                        arguments?.newStartFlag != true -> {
                            Logger.info("Showing restart overlay")
                            showOnboardingRestartOverlay()
                        }
                        else -> loadOnboardingPage()
                    }

                    hasReadUserSummary = true
                }
            },
            errorHandler = {
                Logger.debug("Error received: " + it.summary())
                showDefaultApiErrorOverlay(it)
                    ?.findViewById<Button>(R.id.cancelButton)
                    ?.setText(R.string.button_label_try_again)
            }
        )
    }

    /**
     * A null token stays null, because the copy runs only on a non-null value; startup restarts in
     * either case.
     */
    private fun setRegistrationStateAndRestart(state: UserRegistrationState) {
        launchWithErrorHandler(
            action = {
                credentialsRepo.updateToken { it?.copy(registrationState = state) }
                startupViewModel.restart(this)
            }
        )
    }

    /**
     * A message completes onboarding when its type or event is "dashboard" or
     * "pediatricsOnboardingComplete", or when it is a link whose url contains either word, such as
     * {"type":"link","url":".../dashboard"}.
     */
    override fun onJsObjectReceived(objectMap: Map<String, Any?>) {
        Logger.info("Javascript object received: $objectMap")
        val completionTypes = arrayOf("dashboard", "pediatricsOnboardingComplete")
        if (objectMap["type"] in completionTypes) {
            completeOnboarding()
        } else if (objectMap["event"] in completionTypes) {
            completeOnboarding()
        } else if (objectMap["type"] == "link") {
            (objectMap["url"] as? String)
                ?.takeIf { url -> completionTypes.any { url.contains(it) } }
                ?.let { completeOnboarding() }
        }
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) = baseSpec.copy(
        title = getString(R.string.title_onboarding),
        toolBarNavState = ToolBarNavState.NONE
    )

    /**
     * Injection runs before super.onCreate so that credentialsRepo is set before later lifecycle
     * steps use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        readUserSummaryAndExecute()
    }

    /**
     * On return to the fragment, such as after leaving for the email client, a newly present
     * invite id finishes onboarding from the link.
     */
    override fun onResume() {
        super.onResume()
        if (hasReadUserSummary) {
            // an invite id in the user data finishes the onboarding from the link
            if (startupViewModel.userDataMap?.containsKey(INVITE_ID_KEY) == true) {
                finishFromLink()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webViewContainer?.apply {
            emailInterceptHandler = ::handleEmailRequest
            encodedCssProvider = null
        }
    }

    /**
     * Returns true in every case, including when showing the overlay fails and the error overlay
     * appears instead.
     */
    override fun onBackOutOfWebView(): Boolean {
        launchWithErrorHandler(
            action = {
                showOnboardingRestartOverlay()
            },
            errorHandler = { err ->
                showDefaultApiErrorOverlay(err)
                    ?.findViewById<Button>(R.id.cancelButton)
                    ?.setText(R.string.button_label_try_again)
            }
        )
        return true
    }

    private suspend fun loadOnboardingPage() {
        Logger.info("-- starting webView onboarding --")
        val c = context ?: return
        // With a sponsor on the token, the sponsor name is formatted into the sponsored onboarding
        // path; otherwise the enterprise path is used.
        val urlPath = startupViewModel.getStartupContext().userToken?.sponsor?.let { sponsorName ->
            c.getString(R.string.maven_sponsored_on_boarding, sponsorName)
        } ?: c.getString(R.string.maven_enterprise_on_boarding)
        loadUrl(preferenceStorage.urlSpec.getSiteUrlWithPath(c, urlPath))
    }

    /**
     * Inflate and show the onboarding restart overlay.
     */
    private suspend fun showOnboardingRestartOverlay() {
        // The restart overlay layout follows the same sponsor check as loadOnboardingPage.
        val layoutRes =
            if (startupViewModel.getStartupContext().userToken?.sponsor == null) R.layout.card_overlay_onboarding_enterprise_restart
            else R.layout.card_overlay_onboarding_sponsored_restart

        // OK hides the overlay and loads the onboarding page again; close restarts startup with
        // the MARKETPLACE state; back closes the web view.
        showOverlayLayout(
            layoutRes,
            R.id.okButton to {
                setOverlayVisible(false)
                setLoading(false)
                launchWithErrorHandler(
                    action = {
                        loadOnboardingPage()
                    }
                )
            },
            R.id.closeButton to {
                setLoading(false)
                setRegistrationStateAndRestart(UserRegistrationState.MARKETPLACE)
            },
            R.id.backButton to {
                closeWebView()
            }
        )
        // Loading is turned on while the overlay is up, and the OK and close buttons turn it back
        // off.
        setLoading(true)
    }
}
