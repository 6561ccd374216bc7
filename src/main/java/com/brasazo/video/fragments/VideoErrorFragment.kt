/*
 * Shows the screen for a video session that failed to start, with a hang-up button and one action
 * button that either messages the practitioner or contacts support. onCreateView inflates the
 * layout and sets first listeners. onStart then sets the advice text and action button from
 * view-model state and replaces the action listener. Each exit path disconnects through the view
 * model, leaves or navigates, records an event and finishes the activity. Event names differ by
 * whether the appointment state is terminal.
 */
package com.brasazo.video.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.joint.model.user.UserRole
import com.brasazo.video.isTerminal
import com.brasazo.video.service.VideoController
import unnamed.Logger2
import unnamed.PhoneNumber
import com.brasazo.android.member.R.id as ViewIds

/**
 * There was an error starting the session.
 */
class VideoErrorFragment : BaseVideoFragment(VideoScene.Type.ERROR) {

    /**
     * FEEDBACK uses this fragment's own navigation action; any other type uses its defaultNavId,
     * and a null type yields null.
     */
    override fun getSceneResId(type: VideoScene.Type?): Int? {
        return when (type) {
            VideoScene.Type.FEEDBACK -> R.id.action_videoErrorFragment_to_videoFeedbackFragment
            else -> {
                return type?.defaultNavId
            }
        }
    }

    override suspend fun onControllerReady(videoController: VideoController) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_video_error, container, false)

        view.findViewById<ImageView>(ViewIds.cameraButton).visibility = View.GONE

        view.findViewById<ImageView>(ViewIds.hangUpButton).setOnClickListener {
            hangUp()
            // The event name is chosen by the appointment state at click time, after hangUp has
            // run.
            trackEvent(if (viewModel.appointmentState().isTerminal()) "and_videoAppt_inactive_hangup_cta" else "and_videoAppt_connect_issue_cancel_cta")
        }

        view.findViewById<Button>(ViewIds.messageProviderButton).run {
            setOnClickListener {
                // This listener only applies until onStart, which replaces it through
                // updateErrorActions.
                exitAndMessageProvider()
            }
        }

        return view
    }

    /**
     * The steps run in order inside the overlay launcher: disconnect, send the support email,
     * record the event, then finish the activity.
     */
    private fun exitAndContactSupport() = launchWithDefaultErrorOverlay() {
        viewModel.disconnect()
        emailSupport()
        trackEvent(if (viewModel.appointmentState().isTerminal()) "and_videoAppt_inactive_support_cta" else "and_videoAppt_connect_support_cta")
        activity?.finish()
    }

    private fun exitAndMessageProvider() = launchWithDefaultErrorOverlay() {
        viewModel.disconnect()
        // requireNotNull throws when no appointment is loaded, so the event is not recorded and
        // the activity is not finished.
        navigate(NavVector.Conversation(requireNotNull(viewModel.appointment).practitioner.getId()))
        trackEvent("and_videoAppt_inactive_message_cta")
        activity?.finish()
    }

    private fun hangUp() {
        endSessionAndNavigate()
    }

    override fun onStart() {
        super.onStart()

        Logger2.e("onStart")
        // When the fragment has no view, the button keeps the listener set in onCreateView.
        view?.let {
            updateErrorActions(
                view = it,
                userRole = viewModel.userRole(),
                memberPhone = viewModel.phoneNumber,
                isProvider = viewModel.appointment?.practitioner?.messagingEnabled == true
            )
        }
        trackEvent(if (viewModel.appointmentState().isTerminal()) "and_videoAppt_inactive_fail" else "and_videoAppt_connect_issue")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateErrorActions(view: View, userRole: UserRole, memberPhone: PhoneNumber?, isProvider:Boolean) {
        val phoneNumberAdvice: TextView = view.findViewById(ViewIds.phoneNumberAdvice)
        // A known member phone number gives the may-call advice with its displayed form; otherwise
        // the advice is to message the provider.
        phoneNumberAdvice.text = when {
            memberPhone != null ->
                getString(R.string.label_connection_issue_provider_may_call, memberPhone.displayed)
            else -> getString(R.string.label_connection_issue_message_provider)
        }

        view.findViewById<Button>(ViewIds.messageProviderButton).run {
            text = getString(when (isProvider) {
                true -> R.string.button_label_message_provider
                else -> R.string.button_label_contact_support
            })
        }

        // isProvider is captured when onStart runs, so a later change to messagingEnabled only
        // applies after the next onStart.
        view.findViewById<Button>(ViewIds.messageProviderButton).run {
            setOnClickListener {
                if (isProvider) {
                    exitAndMessageProvider()
                } else {
                    exitAndContactSupport()
                }
            }
        }
    }
}
