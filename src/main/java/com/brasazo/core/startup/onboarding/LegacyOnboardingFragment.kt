/*
 * Runs onboarding inside a web view. Once the activity exists, it fetches the user summary. A
 * complete summary marks onboarding done and navigates on; an incomplete one loads an enterprise
 * onboarding URL. Messages posted from the page that name the dashboard or pediatrics completion
 * end the flow the same way. The summaryLoaded flag, set after that first fetch, makes each later
 * resume call setAnonymousAccount(false) on the web view. An alternate action screen offers start,
 * finish and retry buttons.
 */
package com.brasazo.core.startup.onboarding

import android.view.View
import android.os.Bundle
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.widget.Button
import android.widget.TextView
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.web.BaseWebViewFragment
import com.brasazo.core.web.WebViewContainerView
import credentials.CredentialsRepository
import email.sendEmail
import errors.ErrorFormatter
import javax.inject.Inject
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import screens.ScreenSpec
import screens.TitleAlignment
import screens.ToolbarButton
import screens.launchInScope
import screens.launchWithErrorHandler
import screens.showError
import timber.log.Timber
import viewutil.hide

class LegacyOnboardingFragment : BaseWebViewFragment() {

  @Inject lateinit var onboardingTracker: CredentialsRepository

  /**
   * Stays false until fetchSummary succeeds and the chosen branch returns, so resumes before that
   * do nothing extra; a failed fetch leaves it false.
   */
  private var summaryLoaded = false

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection happens before super.onCreate, so injected members are set before the base class's
    // onCreate runs.
    fragmentInjector?.inject(this)

    super.onCreate(savedInstanceState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // configure the web view
    webViewContainer?.emailInterceptHandler = { handleEmailRequest(it) }
    webViewContainer?.encodedCssProvider = null
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // read the user summary
    readUserSummary()
  }

  override fun onPause() {
    super.onPause()

    // While paused, the keyboard pans the window; onResume switches back to resize, so only the
    // visible screen is resized by the keyboard.
    requireActivity().window.setSoftInputMode(SOFT_INPUT_ADJUST_PAN)
  }

  override fun onResume() {
    super.onResume()

    if (summaryLoaded) finishOnboardingFromLink()

    requireActivity().window.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
  }

  override fun adjustWebViewSpec(baseSpec: ScreenSpec): ScreenSpec = baseSpec.copy(
      showBackButton = false,
      showMenu = false,
      titleAlignment = TitleAlignment.TITLE_CENTERED,
      toolbarButton = ToolbarButton.NONE
  )

  override fun onJsObjectReceived(objectMap: Map<String, Any?>) {
    Timber.i("Javascript object received: $objectMap")
    // Literals are compared with == against map values, so missing or non-string values never
    // match. For example, {"event":"dashboard"} ends onboarding, while a "link" object only does
    // when its extracted link contains either name; a null link is ignored.
    when {
      "dashboard" == objectMap["type"]
          || "pediatricsOnboardingComplete" == objectMap["type"] -> endWebOnboarding()
      "dashboard" == objectMap["event"]
          || "pediatricsOnboardingComplete" == objectMap["event"] -> endWebOnboarding()
      "link" == objectMap["type"] -> {
        // check for specific links
        extractLink(objectMap)
            ?.takeIf { link -> link.contains("dashboard") || link.contains("pediatricsOnboardingComplete") }
            ?.let { endWebOnboarding() }
      }
    }
  }

  private fun endWebOnboarding() {
    Timber.i("--------------------- Ending webView onBoarding -------------------")
    finishOnboarding()
  }

  private fun finishOnboardingFromLink() {
    webViewContainer?.setAnonymousAccount(false)
    Timber.i("-- finishing onboarding from link --")
  }

  /**
   * Returns OVERRIDDEN for every address. The chooser opens only if a context is still attached,
   * but the activity is finished either way.
   */
  private fun handleEmailRequest(emailAddress: String): WebViewContainerView.UrlInterceptAction =
      WebViewContainerView.UrlInterceptAction.OVERRIDDEN
          .also {
            context?.run { sendEmail(emailAddress, Strings.emailChooserTitle) }

            // finish the activity
            activity?.finish()
          }

  private suspend fun startWebViewOnboarding() {
    Timber.i("-- starting webView onboarding --")
    context?.apply {

      // The path resource and this context go to the URL provider; with no context attached,
      // nothing is loaded.
      getString(Strings.enterpriseOnboardingPath)
          .also { acaUrl ->
            webViewUrlProvider.onboardingUrls()
                .enterpriseUrl(this, acaUrl)
                .also {
                  loadUrl(it)
                }
          }
    }
  }

  private fun readUserSummary() {
    Timber.i("reading user summary")
    launchWithErrorHandler(
        block = {

          // finish onboarding if the summary is complete, otherwise start the web onboarding
          userRepository.fetchSummary()
              .also { Timber.i("userSummary read: %s", it) }
              .also {
                // The complete branch only launches a separate coroutine, while the incomplete
                // branch suspends until loadUrl has been called. Any thrown error skips the flag
                // and goes to errorHandler.
                if (it.isSummaryComplete()) finishOnboarding() else startWebViewOnboarding()
              }
              // mark the summary as loaded
              .also { summaryLoaded = true }
        },
        handleAction = true,
        errorHandler = {
          Timber.e("Error received: ${ErrorFormatter.format(it)}")
          showError(it)?.findViewById<Button>(Ids.errorActionButton)?.setText(Strings.errorActionLabel)
        })

  }

  private fun finishOnboarding() {
    // Navigation waits until markOnboardingComplete returns; if it throws, no navigation happens.
    launchInScope {
      userRepository.markOnboardingComplete()
      navigate(NavVector.Onboarding.COMPLETE)
    }
  }

  private suspend fun showOnboardingActions() {
    // and show action buttons
    val actionsView = showActionsView(
        Layouts.onboardingActions,
        Ids.startOnboardingButton to {
          // The start and finish buttons clear the loading state before acting; retry leaves it as
          // is.
          setLoading(false)
          launchInScope { startWebViewOnboarding() }
        },
        Ids.finishOnboardingButton to {
          setLoading(false)
          finishOnboarding()
        },
        Ids.retryButton to {
          retry()
        }
    )

    // The layout's title and message are hidden, leaving only the buttons.
    actionsView
        ?.findViewById<TextView>(Ids.actionsTitle)
        ?.let { hide(it) }
    actionsView
        ?.findViewById<TextView>(Ids.actionsMessage)
        ?.let { hide(it) }

    setLoading(true)
  }

  /**
   * Returns true at once, before the launched block has shown anything. Failures appear in the
   * error view with the action button relabelled.
   */
  override fun loadOnboardingActions(): Boolean {
    launchWithErrorHandler(
        block = { showOnboardingActions() },
        handleAction = false,
        errorHandler = {
          showError(it)?.findViewById<Button>(Ids.errorActionButton)?.setText(Strings.errorActionLabel)
        })

    return true

  }
}
