/*
 * Shows a fertility survey in a WebView and reacts to the JavaScript messages the page posts back.
 * The caller builds the fragment arguments with createArguments; onStart reads the stored
 * sub-path, turns it into a full URL through the app component's URL builder and loads it.
 * Incoming messages go to onJavascriptObjectReceived. A "dashboard" message ends handling early. A
 * message with a selection is recorded as an analytics event and then either starts the pregnancy
 * track through TransitionsRepository or returns with a confirmation snackbar. Injection in
 * onCreate has to run before any message that uses transitionsRepo arrives.
 */
package com.brasazo.ui.health

import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import args.SurveyStore
import com.google.android.material.snackbar.Snackbar
import com.brasazo.android.core.navigation.interop.MavenBottomNavBarInterop
import com.brasazo.core.web.BaseWebViewFragment
import javax.inject.Inject
import res.R
import screen.NavAffordance
import screen.ScreenSpec
import screen.launchInLifecycle
import timber.log.Timber
import toolbar.ToolbarStyle
import track.TrackType
import transitions.TransitionsRepository

/**
 * Fertility survey WebView screen. The survey URL is passed in the fragment arguments.
 */
class FertilitySurveyWebViewFragment : BaseWebViewFragment() {
    @Inject
    internal lateinit var transitionsRepo: TransitionsRepository

    companion object {
        /**
         * A single delegate instance backs the Bundle extension property below, so createArguments
         * and onStart use the same argument storage.
         */
        private val store = SurveyStore()
        private var Bundle.surveyUri: String? by store

        /**
         * Only the sub-path is stored here; onStart turns it into a full URL.
         */
        fun createArguments(uri: String): Bundle =
            Bundle().apply { this.surveyUri = uri }
    }

    override fun onJavascriptObjectReceived(objectMap: Map<*, *>) {
        Timber.a.i("Javascript object received: $objectMap")
        // This check comes first, so a dashboard message is never treated as a survey submission,
        // even when it also carries a selection.
        if (objectMap["type"] == "dashboard") {
            isBackHandled()
            return
        }
        // Messages that are neither dashboard nor carry a selection are only logged above.
        if (objectMap["selection"] != null) {
            val selection = objectMap["selection"]
            val attrs =
                AnalyticsEvent(AnalyticsEventType.FERTILITY_SURVEY_SUBMITTED_TAP.value)
                    .apply {
                        // The label is the selection's string form, for example
                        // "successful_pregnancy".
                        setLabel(selection.toString())
                    }
            applyAttributes(attrs)
            webView().invalidate()

            // The comparison is plain equality on the raw map value, so only that exact string
            // starts the track; every other selection shows the snackbar.
            if (selection == "successful_pregnancy") {
                startPregnancyTrack()
            } else {
                showSubmitSnackbar()
            }
        }
    }

    private fun showSubmitSnackbar() {
        // Navigation happens before the detached check, so the screen still goes back even when no
        // snackbar can be shown.
        navigateBack()
        val activity: Activity = this.activity ?: return
        val bottomNavView = activity.findViewById<MavenBottomNavBarInterop>(R.id.bottom_nav_bar)
        val snackbar =
            Snackbar.make(
                activity.findViewById(android.R.id.content),
                getString(R.string.survey_submitted_message),
                Snackbar.LENGTH_LONG,
            )
                .t0(
                    ContextCompat.c(
                        activity,
                        R.color.snackbar_color,
                    ),
                )
                .setAnchorView(bottomNavView)
        snackbar.a0()
    }

    private fun startPregnancyTrack() {
        Timber.a.i("Survey completed, prompt user to start pregnancy track")
        launchInLifecycle {
            // The first transition in the repository's list is used; first() throws
            // NoSuchElementException if there are none.
            val intendedPregnancyTransition =
                transitionsRepo
                    .getTransitions()
                    .c()
                    .first()
                    .id
            val pregnancyMilestonePlanId = TrackType.PREGNANCY.value
            transitionsRepo.startTransition(
                intendedPregnancyTransition,
                pregnancyMilestonePlanId,
            )
            // Navigation back waits until startTransition has returned inside the launched block.
            navigateBack()
        }
    }

    /**
     * Hides the toolbar, the app bar and the bottom navigation, so the web page fills the screen.
     */
    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec {
        return baseSpec.copy(
            toolbarStyle = ToolbarStyle.NONE,
            showBottomNavigation = false,
            showAppBar = false,
            navAffordance = NavAffordance.UP_AFFORDANCE,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate. If activityHelper is null nothing is injected, and
        // a later read of transitionsRepo throws UninitializedPropertyAccessException.
        activityHelper?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        // This runs on every start, so loadUrl is called again each time the fragment restarts.
        // When there are no arguments or no stored sub-path, nothing is loaded.
        val subPath = arguments?.surveyUri
        Timber.a.a("subPath=%s", subPath)
        if (subPath != null) {
            loadUrl(
                appComponent()
                    .urlBuilder()
                    .buildUrl(requireContext(), subPath),
            )
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        webViewContainer()?.setExpectAppReadyNotice(false)
    }
}
