/*
 * Runs the video startup error screen, linking its back, retry and contact-support controls to the
 * shared view model and to scene navigation. Each start refills the phone number advice from the
 * view model. Retry navigates to whatever scene the view model's retry returns. Contact support
 * closes the session, opens support email and finishes the activity.
 */
package com.brasazo.video.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.joint.model.user.UserRole
import com.brasazo.video.fragments.VideoScene.Type
import com.brasazo.video.service.VideoController
import unnamed.Logger2
import unnamed.PhoneNumber
import com.brasazo.android.member.R.id as ViewIds

class VideoStartupErrorFragment : BaseVideoFragment(Type.STARTUP_ERROR) {
    /**
     * Nothing to prepare when the controller is ready; this screen reads only the view model.
     */
    override suspend fun onControllerReady(controller: VideoController) {}

    override fun onStart() {
        super.onStart()
        Logger2.e("onStart")
        // The safe call skips the advice while no view exists.
        view?.showPhoneNumberAdvice(viewModel.role, viewModel.phoneNumber)
    }

    private fun View.showPhoneNumberAdvice(role: UserRole, phoneNumber: PhoneNumber?) {
        // A null phone number leaves the advice text empty rather than keeping stale text.
        val fallback = phoneNumber?.run { getString(R.string.label_connection_issue_provider_may_call, phoneNumber.displayed) }
                ?: ""
        findViewById<TextView>(ViewIds.phoneNumberAdvice).text = fallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_video_startup_error, container, false)
        v.findViewById<ImageButton>(ViewIds.backButton).setOnClickListener { navigateBack() }
        v.findViewById<Button>(ViewIds.retryButton).setOnClickListener { doRetry() }
        v.findViewById<TextView>(ViewIds.contactSupportText).setOnClickListener { exitAndContactSupport() }
        return v
    }

    /**
     * Only STARTING maps to a dedicated action from this screen; other types use their default id,
     * and a null type yields null.
     */
    override fun getSceneResId(type: Type?): Int? = when (type) {
        Type.STARTING -> R.id.action_videoStartupErrorFragment_to_videoStartupFragment
        else -> type?.defaultNavId
    }

    private fun navigateBack() {
        endSessionAndNavigate()
    }

    private fun doRetry() {
        launchWithDefaultErrorOverlay {
            navigateToScene(viewModel.retry())
        }
    }

    private fun exitAndContactSupport() {
        launchWithDefaultErrorOverlay {
            // The session is closed before support is contacted and the activity ends.
            viewModel.closeSession()
            emailSupport()
            activity?.finish()
        }
    }
}
