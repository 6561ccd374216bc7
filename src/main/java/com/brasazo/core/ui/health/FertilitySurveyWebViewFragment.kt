/*
 * A web view fragment that runs a fertility survey page and acts on the answers the page sends
 * back. buildArguments stores the survey sub-path in the fragment's arguments, and onViewCreated
 * loads it. Objects posted from JavaScript arrive in onJsObjectReceived. A "dashboard" type leaves
 * the survey. A "successful_pregnancy" selection moves the user's first active track to the
 * pregnancy module through TransitionsRepo. Any other selection is tracked and opens a new message
 * that carries it. transitionsRepo must be injected in onCreate before the pregnancy path runs.
 */
package com.brasazo.core.ui.health

import android.os.Bundle
import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.repos.transitions.TransitionsRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.web.BaseWebViewFragment
import com.brasazo.joint.model.enums.MavenModuleName
import com.brasazo.joint.model.transitions.MyProgramsActiveTrack
import javax.inject.Inject
import com.brasazo.utility.BundleStringDelegate as BundleStringProperty
import unnamed.Logger2

class FertilitySurveyWebViewFragment : BaseWebViewFragment() {

    @Inject lateinit var transitionsRepo: TransitionsRepo

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        // The survey hides the bottom tabs and shows an up arrow in the toolbar instead.
        return baseSpec.copy(
            bottomTabFunction = BottomTabFunction.NONE,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injecting before super.onCreate lets transitionsRepo be set before base lifecycle code
        // runs. If uiInjector() is null, it stays uninitialised and any access throws.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webViewContainer?.expectAppReadyNotice = false
        Logger2.logFormat("subPath=%s", arguments?.surveyUri)
        // Without a surveyUri argument nothing is loaded, though the null value is still logged
        // above.
        arguments?.surveyUri?.also { loadSubPath(it) }
    }

    override fun onJsObjectReceived(objectMap: Map<String, Any?>) {
        Logger2.log("Javascript object received: $objectMap")
        when {
            // The type check comes first, so a map that has both type "dashboard" and a selection
            // only navigates to the dashboard.
            objectMap["type"] == "dashboard" -> navigateToDashboard()
            else -> objectMap["selection"]
                ?.let {
                    // The container is reset only when a non-null selection arrives, and this
                    // happens before either branch runs.
                    webViewContainer?.reset()
                    when (it) {
                        "successful_pregnancy" -> pregnancyTransition()
                        else -> submitSelection(it.toString())
                    }
                }
        }
    }

    private fun submitSelection(value: String) {
        Logger2.log("Survey completed, user not pregnant")
        // The submit event is recorded before navigation, so it fires even if there is no
        // activity.
        trackEvent(EventAttributes(EventName.FERTILITY_SURVEY_SUBMITTED_TAP.value))
        activity?.navigateTo(
            NavVector.CreateMessageNoAttachments(
                surveySelection = value,
                actionId = R.id.action_fertilitySurveyWebViewFragment_to_messageFragment,
            ),
        )
    }

    private fun pregnancyTransition() {
        Logger2.log("Survey completed, prompt user to start pregnancy track")
        launchWithDefaultErrorOverlay {
            val pair = transitionsRepo.getTracks()
            // pair.first must hold at least one track, because first() throws on an empty list.
            // Only the first active track is moved to pregnancy.
            val activeTrack: MyProgramsActiveTrack = pair.first.first()
            val trackId = activeTrack.id
            transitionsRepo.updateTrackStatus(trackId, MavenModuleName.PREGNANCY.apiValue)
            // This line is reached only if both repository calls returned without throwing.
            setOverlayVisible(false)
        }
    }

    companion object {
        /**
         * The private extension property keeps the survey path in the Bundle through the delegate,
         * so buildArguments is the only place that writes it.
         */
        private var Bundle.surveyUri by BundleStringProperty()

        fun buildArguments(
            uri: String,
        ): Bundle {
            return Bundle().apply {
                surveyUri = uri
            }
        }
    }
}
