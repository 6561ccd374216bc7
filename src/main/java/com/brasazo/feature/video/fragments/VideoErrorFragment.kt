/*
 * Shows the screen a video appointment falls back to when the call cannot connect, and lets the
 * member reconnect, message the provider or contact support. The view binding exists only between
 * onCreateView and onDestroyView. Each onStart picks one of two layouts from the view model's
 * reconnect count and the provider's canMessage flag, and logs an event that depends on whether
 * the appointment status is inactive. The message and support actions end the session in a
 * coroutine before they navigate or send email, then finish the activity.
 */
package com.brasazo.feature.video.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.core.legacy.android.data.model.messages.MessageSource
import com.brasazo.core.legacy.android.data.model.video.VideoStatus
import com.brasazo.core.navigation.NavVector
import cv.AnalyticsEventType
import gx.ViewAnimations
import gx.setVisible
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import nz.VideoErrorBinding
import r20.launch
import sv.SessionInfo
import t10.VideoController
import timber.log.Timber

/**
 * Passes ERROR as the feedback source to the base fragment, and getSceneResId below resolves scene
 * targets for it.
 */
class VideoErrorFragment : BaseVideoFragment(FeedbackHost.FeedbackSource.ERROR) {

    private var _binding: VideoErrorBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, so any use must stay within the
     * view's lifetime.
     */
    private val binding get() = _binding!!

    /**
     * Nothing happens when the controller is ready, because this screen only reacts to taps.
     */
    override suspend fun onVideoControllerReady(videoController: VideoController) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = VideoErrorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // instance lives on.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        Timber.i("onStart")

        // Rebinding on every start refreshes the title, advice text, visible buttons and click
        // handlers from the current reconnect count.
        bindErrorState(viewModel.sessionInfo(), viewModel.providerInfo().provider().canMessage())

        // The status is read at start, so an inactive appointment logs the inactive failure event
        // and any other status logs the connection issue event.
        logEvent(
            if (VideoStatus.isInactive(viewModel.status())) "and_videoAppt_inactive_fail"
            else "and_videoAppt_connect_issue"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // Puts the progress indicator back to its starting state each time the view is
            // created.
            ViewAnimations.resetProgress(progress)
            messageProviderButton.setOnClickListener { messageProvider() }
            headerLayout.headerLogo.visibility = View.GONE
            headerLayout.headerClose.setOnClickListener {
                endCall()
                // The status is read after navigation has been requested, so the event reflects
                // the status at that moment.
                logEvent(
                    if (VideoStatus.isInactive(
                            viewModel.status()
                        )
                    ) "and_videoAppt_inactive_hangup_cta"
                    else "and_videoAppt_connect_issue_cancel_cta"
                )
            }
        }
    }


    private fun endCall() {
        // Unlike the message and support actions, this does not call endSession and only navigates
        // to whatever scene is current.
        navigateToCurrentScene()
    }

    private fun contactSupport() {
        logEvent(AnalyticsEventType.VIDEO_APPOINTMENT_CONTACT_SUPPORT_TAP.eventName)
        // endSession runs before the email is sent, and finish comes last so the support event is
        // logged while the activity is still alive.
        launch {
            viewModel.endSession()
            sendSupportEmail()
            logEvent(
                if (VideoStatus.isInactive(viewModel.status()))
                    "and_videoAppt_inactive_support_cta"
                else
                    "and_videoAppt_connect_support_cta"
            )
            activity?.finish()
        }
    }

    private fun messageProvider() {
        logEvent(AnalyticsEventType.VIDEO_APPOINTMENT_MESSAGE_PROVIDER_TAP.eventName)
        launch {
            viewModel.endSession()
            // The messages screen gets the provider's id plus a source that marks the video call
            // screen and carries the provider's display name.
            handleVector(
                NavVector.NavigateToMessages(
                    viewModel.providerInfo().provider().id(),
                    MessageSource(MessageSource.Screen.VIDEO_CALL, viewModel.providerInfo().provider().displayName())
                )
            )
            logEvent("and_videoAppt_inactive_message_cta")
            activity?.finish()
        }
    }

    private fun reconnect() {
        logEvent(AnalyticsEventType.VIDEO_APPOINTMENT_MANUAL_RECONNECT_TAP.eventName)
        launch {
            // Asks the view model for the scene that should show now and navigates there once the
            // suspend call returns.
            val nextScene = viewModel.getCurrentScene(true)
            navigateToScene(nextScene)
        }
    }

    /**
     * For example, a reconnect count of 0 shows the first-failure title and only the reconnect
     * button. A count of 2 with null sessionInfo and allowMessage false shows the generic phone
     * advice with details hidden, and a button labelled contact support that calls contactSupport.
     */
    private fun bindErrorState(sessionInfo: SessionInfo?, allowMessage: Boolean) {

        // First failure: offer only a manual reconnect
        if (viewModel.reconnectCount() == 0) {
            binding.errorTitle.setText(getString(Strings.video_error_title_first))
            binding.reconnectNowButton.setOnClickListener { reconnect() }
            binding.phoneNumberAdvice.setVisible(false)
            binding.messageProviderButton.setVisible(false)
            binding.reconnectNowButton.setVisible(true)
        } else {
            binding.errorTitle.setText(getString(Strings.video_error_title_repeat))

            // Include the session's phone number and its details only when session info is available
            if (sessionInfo != null) {
                binding.phoneNumberAdvice.setText(getString(Strings.video_error_phone_advice_with_number, sessionInfo.phoneNumber()))
                binding.phoneNumberAdviceDetails.setVisible(true)
            } else {
                binding.phoneNumberAdvice.setText(getString(Strings.video_error_phone_advice))
                binding.phoneNumberAdviceDetails.setVisible(false)
            }

            // The label and the click handler come from the same flag, so the button's text always
            // matches what it does.
            val secondaryRes = if (allowMessage) Strings.message_provider else Strings.contact_support
            binding.messageProviderButton.setText(getString(secondaryRes))
            val onSecondaryCta: () -> Unit = if (allowMessage) { ::messageProvider } else { ::contactSupport }
            binding.messageProviderButton.setOnClickListener { onSecondaryCta() }

            binding.reconnectNowButton.setVisible(false)
            binding.phoneNumberAdvice.setVisible(true)
            binding.messageProviderButton.setVisible(true)
        }
    }

    /**
     * FEEDBACK maps to the error-to-feedback action, any other type defers to its own
     * getSceneResId, and a null type yields null.
     */
    override fun getSceneResId(type: FeedbackHost.FeedbackSource?): Int? =
        when(type) {
            FeedbackHost.FeedbackSource.FEEDBACK -> Ids.action_error_to_feedback
            else -> type?.getSceneResId()
        }
}
