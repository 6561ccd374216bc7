/*
 * Shows the waiting room before a video appointment starts. Creating the view wires the back
 * button. Each onStart fills in the appointment time, a title that depends on the role, and the
 * optional phone number. Once the controller is ready, two jobs attach the preview and local video
 * views into their containers. getSceneResId maps the next scene type to the navigation action
 * that leaves this screen.
 */
package com.brasazo.video.fragments

import android.os.Bundle
import android.opengl.GLSurfaceView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.brasazo.android.member.R
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.user.UserRole
import com.brasazo.utility.coroutines.newSingleInstanceJobHolder
import com.brasazo.video.service.VideoController
import unnamed.formatTime
import unnamed.Logger
import unnamed.PhoneNumber
import com.brasazo.android.member.R.id as ViewIds

/**
 * The waiting room shown before the video appointment starts
 */
class VideoStartupFragment : BaseVideoFragment(VideoScene.Type.STARTING) {

    /**
     * There is one holder per video view type, so the preview and local attach jobs are started
     * independently, each tied to the RESUMED state.
     */
    private val previewAttachJob = newSingleInstanceJobHolder(Lifecycle.State.RESUMED)
    private val localAttachJob = newSingleInstanceJobHolder(Lifecycle.State.RESUMED)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_video_startup, container, false).apply {

            // The session is ended and navigation happens before the tracking event is sent.
            findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
                endSessionAndNavigate()

                trackEvent("and_videoAppt_waiting_back_cta")
            }
        }
    }

    override fun onResume() {
        super.onResume()

        trackEvent("and_videoAppt_waiting")
    }

    override fun onStart() {
        super.onStart()

        // With no appointment, the info and title views keep their layout defaults.
        viewModel.appointment?.let { view?.bindAppointmentInfo(it, viewModel.role) }

        view?.bindPhoneNumber(viewModel.phoneNumber)
    }

    /**
     * Each container is looked up lazily through the nullable view, so a missing view gives a null
     * container rather than a crash.
     */
    override suspend fun onControllerReady(controller: VideoController) {

        previewAttachJob.start {
            launchVideoViewAcquire(
                controller,
                VideoController.ViewType.PREVIEW,
                { view?.findViewById<FrameLayout>(ViewIds.previewContainer) },
                {}
            )

        }

        localAttachJob.start {
            launchVideoViewAcquire(
                controller,
                VideoController.ViewType.LOCAL,
                { view?.findViewById<FrameLayout>(ViewIds.localContainer) },
                { v ->
                    (v as? GLSurfaceView)?.setZOrderOnTop(false)
                }
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * RECONNECTING and ONLINE use this screen's own actions. Other types fall back to the type's
     * defaultNavId, and a null type gives null.
     */
    override fun getSceneResId(type: VideoScene.Type?) = when (type) {
        VideoScene.Type.RECONNECTING -> R.id.action_videoStartupFragment_to_videoReconnectingFragment
        VideoScene.Type.ONLINE -> R.id.action_videoStartupFragment_to_videoOnlineFragment
        else -> type?.defaultNavId
    }.also {
        // An id of 0 is logged as "exit" because it has no resource name.
        Logger.debug("Nav to type=${type}, Nav id=${it?.let { id -> if (id != 0) resources.getResourceName(id) else "exit" }}")
    }

    private fun View.bindAppointmentInfo(appointment: Appointment, role: UserRole) {
        findViewById<TextView>(ViewIds.appointmentInfo).text =
            appointment.formatTime(context)

        // PRACTITIONER gets its own title. Every other role gets the member title.
        findViewById<TextView>(ViewIds.startupTitle).setText(
            if (role == UserRole.PRACTITIONER) {
                R.string.title_practitioner_video_startup
            } else {
                R.string.title_member_video_startup
            }
        )
    }

    /**
     * Both branches set the body text and the visibility of the label and number, so each call
     * fully replaces what an earlier call showed.
     */
    private fun View.bindPhoneNumber(phoneNumber: PhoneNumber?) {
        if (phoneNumber != null) {
            findViewById<TextView>(ViewIds.startupBody).setText(R.string.body_video_startup_with_phone)

            findViewById<TextView>(ViewIds.phoneNumberView).apply {
                text = phoneNumber.displayed
            }

            findViewById<View>(ViewIds.phoneNumberLabel).isVisible = true

            findViewById<View>(ViewIds.phoneNumberView).isVisible = true
        } else {
            findViewById<TextView>(ViewIds.startupBody).setText(R.string.body_video_startup_no_phone)

            findViewById<View>(ViewIds.phoneNumberLabel).isVisible = false

            findViewById<View>(ViewIds.phoneNumberView).isVisible = false
        }
    }
}
