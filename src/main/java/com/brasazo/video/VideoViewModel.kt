package com.brasazo.video

import android.app.Application
import android.net.NetworkInfo
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.brasazo.android.member.R
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.api.support.NetworkSupport
import com.brasazo.core.api.support.NetworkTransportType
import com.brasazo.core.data.model.AppointmentUpdate
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.data.repos.credentials.CredentialsRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.appointment.AppointmentMemberRating
import com.brasazo.joint.model.appointment.AppointmentRating
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.questionnaires.RatingQuestionResponse
import com.brasazo.joint.model.user.UserRole
import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow
import com.brasazo.joint.utility.coroutines.ObservableValue
import com.brasazo.video.fragments.VideoScene
import com.brasazo.video.service.SuspendingVideoServiceConnector
import com.brasazo.video.service.VideoController
import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSessionOrder
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.threeten.bp.ZonedDateTime
import unnamed.Logger
import unnamed.PhoneNumber

/**
 * The video call of one appointment, shared by the screens of [VideoSessionActivity]: joins the
 * appointment, connects the [VideoService]'s controller to its session, follows the session's
 * state as the scene to show (and as the appointment's own state, kept in [AppStorage] so a call
 * can be rejoined after the app restarts), and sends the start, end and rating to the server.
 */
class VideoViewModel(
    application: Application,
    private val appointmentsRepo: AppointmentRepo,
    private val userRepo: UserRepo,
    private val storage: AppStorage,
    private val credentialsRepo: CredentialsRepo,
    private val analytics: AnalyticsEventSource,
    internal val networkSupport: NetworkSupport
) : AndroidViewModel(application) {

    private val serviceConnector = SuspendingVideoServiceConnector(application)
    private var monitorJob: Job? = null

    /** The appointment as last read from the server; null until [join] succeeds. */
    var appointment: Appointment? = null
        private set

    /** The call's progress on this device; null until [join] succeeds. */
    var currentAppointment: VideoAppointment? = null
        private set

    val role: UserRole
        get() = currentAppointment?.role ?: UserRole.MEMBER

    /** The member's phone number, the fallback if the video fails; null when none is known. */
    var phoneNumber: PhoneNumber? = null
        private set

    private val sceneSource = AppointmentUpdateFlow(VideoScene.Type.STARTING)

    /** The scene the call's state calls for. */
    val currentScene: ObservableValue<VideoScene.Type>
        get() = sceneSource

    /** The rating questionnaires of the joined appointment, null when it has none. */
    val appointmentFeedback = AppointmentUpdateFlow<AppointmentMemberRating?>(null)

    /** The network in use, or null when there is none. */
    @Suppress("DEPRECATION")
    val networkInfo: NetworkInfo?
        get() = networkSupport.conectivityManager.activeNetworkInfo

    /** A warning to show before a call on a network other than Wi-Fi, else null. */
    val warningMessage: CharSequence?
        get() = networkSupport.currentNetworkStatus()
            ?.takeIf { it.transportType != NetworkTransportType.WI_FI }
            ?.let { getApplication<Application>().getText(R.string.wifi_warning_message) }

    /**
     * Joins the call this device last took part in (kept in storage), as a rejoin. False when
     * there is none or it can't be joined.
     */
    suspend fun join(): Boolean {
        val active = storage.activeVideoAppointment ?: return false
        return join(active.appointmentId, active.role, true)
    }

    /**
     * Reads the appointment and makes it the call of this model. False when the appointment is
     * unknown, has no video session, or its call already ended for this side.
     */
    suspend fun join(appointmentId: AppointmentId, role: UserRole, isRejoiningSession: Boolean): Boolean {
        val appt = appointmentsRepo.getAppointment(appointmentId, forceReload = true) ?: return false
        val ended = if (role == UserRole.MEMBER) appt.memberEnded else appt.practitionerEnded
        if (appt.videoSessionSpec == null || ended != null) {
            Logger.debug("Can't join appointment $appointmentId: session=${appt.videoSessionSpec}, ended=$ended")
            return false
        }
        appointment = appt
        // A rejoin keeps the stored progress of the same appointment; anything else starts afresh.
        val stored = storage.activeVideoAppointment?.takeIf { isRejoiningSession && it.appointmentId == appointmentId }
        setAppointment(stored ?: VideoAppointment(appointmentId, role, VideoAppointment.State.NOT_STARTED, appt.scheduledStart, appt.scheduledEnd))
        appointmentFeedback.emit(appt.memberRating)
        phoneNumber = try {
            userRepo.getAccountSettings().phoneNumber
        } catch (e: Exception) {
            Logger.error(e, "No phone number for the video fallback")
            null
        }
        sceneSource.emit(VideoScene.Type.STARTING)
        return true
    }

    fun appointmentId(): AppointmentId? = currentAppointment?.appointmentId

    fun appointmentState(): VideoAppointment.State? = currentAppointment?.state

    fun userRole(): UserRole = role

    /** The joined appointment's id; throws before [join]. */
    fun currentSession(): AppointmentId = requireNotNull(appointmentId()) { "No video appointment joined" }

    fun sessionId(): String = currentSession().id.toString()

    private fun setAppointment(video: VideoAppointment) {
        currentAppointment = video
        // A finished call is no longer one to come back to.
        storage.activeVideoAppointment = video.takeUnless {
            it.state == VideoAppointment.State.FEED_BACK_SENT || it.state == VideoAppointment.State.CANCELLED
        }
    }

    private fun updateAppointment(transform: (VideoAppointment) -> VideoAppointment) {
        currentAppointment?.let { setAppointment(transform(it)) }
    }

    /**
     * Connects the service's controller to the joined appointment's session (when idle) and
     * returns the scene its state calls for when that isn't [scene] itself, else null.
     */
    suspend fun resolveScene(scene: VideoScene): VideoScene.Type? {
        val controller = serviceConnector.getVideoController()
        // Connects only an idle controller for a call still open; an ended or failed session is
        // left to its scene (retry() connects again).
        val callOpen = currentAppointment?.state == VideoAppointment.State.NOT_STARTED ||
            currentAppointment?.state == VideoAppointment.State.STARTED
        if (callOpen && controller.status.state == VideoSession.State.IDLE) {
            val appt = requireNotNull(appointment) { "No video appointment joined" }
            val spec = requireNotNull(appt.videoSessionSpec) { "Appointment has no video session" }
            controller.reset()
            controller.beginSessionConnect(VideoSessionOrder(spec, role, appt.appointmentId, appt.practitioner.name))
        }
        if (monitorJob?.isActive != true) {
            monitorJob = viewModelScope.launch { monitorStatus(controller) }
        }
        return sceneFor(controller.status.state)?.takeIf { it != scene.videoSceneType }
    }

    private suspend fun monitorStatus(controller: VideoController) {
        controller.statusFlow.asFlow().collect { status ->
            Logger.debug("video status=${status.state}, appointment=${currentAppointment?.state}")
            when (status.state) {
                VideoSession.State.CONNECTED -> if (currentAppointment?.state == VideoAppointment.State.NOT_STARTED) {
                    updateAppointment(StateStartedTransform)
                    sendUpdate { id, now -> if (role == UserRole.MEMBER) AppointmentUpdate(id, memberStartedTime = now) else AppointmentUpdate(id, practitionerStartedTime = now) }
                }
                VideoSession.State.COMPLETED -> completeAppointment()
                else -> Unit
            }
            sceneFor(status.state)?.let { sceneSource.emit(it) }
        }
    }

    /** A call under way is over: it counts as completed here, and its end time goes to the server. */
    private suspend fun completeAppointment() {
        if (currentAppointment?.state != VideoAppointment.State.STARTED) return
        updateAppointment(AppointmentCompletedTransform)
        sendUpdate { id, now -> if (role == UserRole.MEMBER) AppointmentUpdate(id, memberEndedTime = now) else AppointmentUpdate(id, practitionerEndedTime = now) }
    }

    private suspend fun sendUpdate(update: (AppointmentId, ZonedDateTime) -> AppointmentUpdate) {
        val id = appointmentId() ?: return
        try {
            appointmentsRepo.getAppointmentForSpec(update(id, ZonedDateTime.now()))
        } catch (e: Exception) {
            Logger.error(e, "Appointment update failed")
        }
    }

    /**
     * The scene for a session state; null for the states in between, which keep the current one.
     * An error before the call ever started is a startup error.
     */
    internal fun sceneFor(state: VideoSession.State): VideoScene.Type? = when (state) {
        VideoSession.State.IDLE, VideoSession.State.PREPARING, VideoSession.State.CONNECTING,
        VideoSession.State.WAIT_INCOMING -> VideoScene.Type.STARTING
        VideoSession.State.CONNECTED -> VideoScene.Type.ONLINE
        VideoSession.State.RECONNECTING, VideoSession.State.RETRY_DELAY,
        VideoSession.State.WAITING_FOR_NETWORK -> VideoScene.Type.RECONNECTING
        VideoSession.State.CONNECTING_TO_FINISH, VideoSession.State.ENDING_SESSION,
        VideoSession.State.DISCONNECTING -> VideoScene.Type.FINISHING
        VideoSession.State.COMPLETED -> VideoScene.Type.FEEDBACK
        VideoSession.State.ERROR ->
            if (currentAppointment?.state == VideoAppointment.State.NOT_STARTED) VideoScene.Type.STARTUP_ERROR else VideoScene.Type.ERROR
        else -> null
    }

    /**
     * Ends the call from [scene]: a call under way goes on to the rating, one that never started
     * leaves the video screens.
     */
    suspend fun endSession(scene: VideoScene): VideoScene.Type {
        val ending = serviceConnector.currentController?.endSession() == true
        return if (currentAppointment?.state == VideoAppointment.State.NOT_STARTED) {
            updateAppointment { it.copy(state = VideoAppointment.State.CANCELLED) }
            VideoScene.Type.EXIT
        } else {
            // A session being ended completes the call once the controller reports COMPLETED.
            if (!ending) completeAppointment()
            VideoScene.Type.FEEDBACK
        }.also { Logger.debug("session ended from ${scene.videoSceneType}, next=$it") }
    }

    /** Connects the session afresh after it failed to start; the waiting room shows it. */
    suspend fun retry(): VideoScene.Type {
        val controller = serviceConnector.getVideoController()
        controller.reset()
        val appt = requireNotNull(appointment) { "No video appointment joined" }
        val spec = requireNotNull(appt.videoSessionSpec) { "Appointment has no video session" }
        controller.beginSessionConnect(VideoSessionOrder(spec, role, appt.appointmentId, appt.practitioner.name))
        return VideoScene.Type.STARTING
    }

    /** Leaves the call for good (to contact support or the provider instead): it is ended and forgotten. */
    suspend fun closeSession() {
        serviceConnector.currentController?.endSession()
        updateAppointment { it.copy(state = VideoAppointment.State.CANCELLED) }
    }

    suspend fun disconnect() = closeSession()

    /** What the reconnecting screen shows for the session's state now. */
    fun loadStatusMessage(): CharSequence = getApplication<Application>().getText(
        when (serviceConnector.currentController?.status?.state) {
            VideoSession.State.WAITING_FOR_NETWORK -> R.string.label_video_waiting_for_network
            else -> R.string.label_video_reconnecting
        }
    )

    /** Sends the rating answers; the call then counts as rated and is forgotten. */
    suspend fun submitAnswers(answers: List<RatingQuestionResponse>) {
        appointmentsRepo.getAppointmentForSpec(AppointmentUpdate(currentSession(), qualityRatingResponses = answers))
        updateAppointment { it.copy(state = VideoAppointment.State.FEED_BACK_SENT) }
    }

    /** Sends the provider rating of the older rating screen; the call then counts as rated. */
    suspend fun submitFeedback(rating: AppointmentRating) {
        appointmentsRepo.getAppointmentForSpec(AppointmentUpdate(currentSession(), rating = rating))
        updateAppointment { it.copy(state = VideoAppointment.State.FEED_BACK_SENT) }
    }

    /** The host came back to the foreground: the session's video resumes. */
    fun onHostResumed() {
        serviceConnector.currentController?.resume()
    }

    /** The host went to the background (not into picture-in-picture): the session's video pauses. */
    fun onHostPaused() {
        serviceConnector.currentController?.pause()
    }

    // The model's own scope is already cancelled here, so the unbind runs outside it.
    @OptIn(DelicateCoroutinesApi::class)
    override fun onCleared() {
        super.onCleared()
        GlobalScope.launch { serviceConnector.disconnectFromService() }
    }
}
