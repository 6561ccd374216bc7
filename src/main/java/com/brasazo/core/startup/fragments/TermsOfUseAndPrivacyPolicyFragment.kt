/*
 * Shows the startup screen for accepting the terms of use and privacy policy, and records that
 * acceptance. The terms text is built from a backend string whose links go through the startup
 * view model to a web view fragment. The accept button works once: it calls acceptTerms, which
 * refreshes the user, saves their pending terms and asks the view model to continue startup. The
 * companion acts as a startup gate that reports true only when the startup context's user summary
 * lists pending terms. userRepo is injected in onCreate, so acceptTerms relies on onCreate having
 * run first.
 */
package com.brasazo.core.startup.fragments

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import com.brasazo.android.member.R
import com.brasazo.core.api.backendString
import com.brasazo.core.di.Injector
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.startup.StartupContext
import com.brasazo.core.startup.StartupGate
import com.brasazo.core.startup.StartupViewModel
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.show
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.HtmlTextBuilder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

/**
 * Displays links to the Terms of Use and Privacy Policy for the
 * user's acceptance.
 */
class TermsOfUseAndPrivacyPolicyFragment : BaseFragment() {

    @Inject
    lateinit var userRepo: UserRepo

    /**
     * This is resolved lazily from the hosting activity's provider, so it is scoped to the
     * activity rather than to this fragment. The !! throws if it is first read while the fragment
     * has no activity.
     */
    private val startupViewModel: StartupViewModel by lazy {
        activity?.let {
            ViewModelProvider(it, Injector.uiInjector(it).viewModelFactory())[StartupViewModel::class.java]
        }!!
    }

    // Inject members as early in the creation lifecycle as possible so they
    // are available when the object is used.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiInjector()?.inject(this)
    }


    /**
     * Returns the base spec with an empty title and no toolbar navigation.
     */
    override fun buildDecorationSpec(
        baseSpec: ActivityDecorationSpec
    ) =
        baseSpec.copy(
            fullScreen = true,
            title = "",
            showToolbarShadow = false,
            toolBarNavState = ToolBarNavState.NONE
        )


    // inflate the view.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.fragment_terms_of_use_and_privacy_policy, container,
        false
    ).apply {
        findViewById<TextView>(ViewIds.termsText).apply {
            text = HtmlTextBuilder.build(
                context.backendString(R.string.label_terms_of_use_privacy_policy_text),
                enableLinkSpans = true
            ) { url ->
                Logger2.e("navigating to url: $url")
                // Each tapped link is handed to the view model along with the navigation action to
                // the startup web view, with anonymous set to false.
                startupViewModel.openUrl(
                    this@TermsOfUseAndPrivacyPolicyFragment,
                    url,
                    R.id.action_termsOfUseAndPrivacyPolicyFragment_to_startupWebViewFragment,
                    anonymous = false
                )
            }
            // The link spans only receive taps once this movement method is set.
            movementMethod = LinkMovementMethod.getInstance()
        }
        // The listener gets the inflated root, because "this" inside apply refers to that root,
        // and uses it to find the button again later.
        findViewById<Button>(ViewIds.acceptButton).setOnClickListener(
            AcceptButtonListener(this, this@TermsOfUseAndPrivacyPolicyFragment)
        )
    }

    override fun onResume() {
        super.onResume()
        // show the card on a delay
        launch {
            // On every resume the card waits 600 ms before it is revealed. The view is
            // null-checked because the fragment may have lost its view during that wait.
            delay(600)
            view?.findViewById<CardView>(ViewIds.contentCard)?.show(400L)
        }
    }

    // Allow accept button to only be clicked once.
    private class AcceptButtonListener(
        private val view: View,
        private val fragment: TermsOfUseAndPrivacyPolicyFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.acceptTerms()
            // Clearing the listener after the first tap stops a second acceptance request from
            // starting.
            view.findViewById<Button>(ViewIds.acceptButton).setOnClickListener(null)
        }

    }

    private fun acceptTerms() {
        // The user is refreshed first, so the terms saved are the current pending ones. If either
        // call throws, the default error overlay handles it and proceed is never reached.
        launchWithDefaultErrorOverlay {
            // getting the current user summary
            val userSummary = userRepo.refreshUser()
            // save the terms still pending for the user
            userRepo.saveUserFields(userSummary.pendingTerms)
            startupViewModel.proceed(this@TermsOfUseAndPrivacyPolicyFragment)
        }
    }



    companion object : StartupGate {

        override fun shouldProceed(startupContext: StartupContext): Boolean{
            Logger2.e("needsToRun, terms=${startupContext.userSummary?.pendingTerms}")
            // A null summary, a null list or an empty list gives false. A list such as one with
            // two pending terms gives true.
            return !startupContext.userSummary?.pendingTerms.isNullOrEmpty()
        }
    }
}
