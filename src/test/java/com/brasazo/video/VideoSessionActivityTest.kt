package com.brasazo.video

import android.Manifest
import androidx.appcompat.app.AlertDialog
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.core.Device
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.utility.widgets.CustomRatingBar
import com.brasazo.video.camera.CameraFacing
import com.brasazo.video.opentok.CameraXVideoCapturer
import com.brasazo.video.service.VideoService
import com.brasazo.video.service.VideoSession
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.opentok.android.Publisher
import com.opentok.android.Session
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The video appointment jobs through VideoSessionActivity, its scenes, VideoViewModel and
 * VideoService, against the replacement backend on localhost and the OpenTok stand-in; the test
 * plays the practitioner on the other end of the call.
 */
@RunWith(RobolectricTestRunner::class)
class VideoSessionActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val appointmentId = 9001L
    private val sessionId = "session_" + UUID.randomUUID()
    private val job = Job()
    private lateinit var apiKey: String
    private lateinit var activity: ActivityController<VideoSessionActivity>
    private val service by lazy { Robolectric.buildService(VideoService::class.java).create() }
    private val binder by lazy { service.get().onBind(null) as VideoService.VideoBinder }

    @get:Rule
    val session = MemberSession { seed ->
        val now = Instant.now()
        seed.getAsJsonArray("appointments").add(MemberSession.appointment(appointmentId, now.minusSeconds(60)).apply {
            add("video", JsonParser.parseString("""{"session_id": "$sessionId", "member_token": "tok_member", "practitioner_token": "tok_practitioner"}"""))
        })
    }

    @Before
    fun setUp() {
        apiKey = http("POST", "v1/api_key", """{"email": "${MemberSession.EMAIL}", "password": "${MemberSession.PASSWORD}"}""")["api_key"].asString
        // The member has granted the camera and microphone; the system would create the service on
        // the first bind, here it is created once and handed to every bind.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VideoService::class.java), binder)
    }

    @After
    fun tearDown() {
        job.cancel()
        // The service's instance is static: destroyed, the next test's MainActivity sees no active call.
        service.destroy()
    }

    @Test
    fun joiningTheAppointmentConnectsTheCallAndShowsIt() {
        joinCall()
        assertEquals(R.id.videoOnlineFragment, destination())
        assertNotNull(appointmentRecord()["member_started_at"].takeUnless { it.isJsonNull })
    }

    @Test
    fun grantingTheCameraAndMicrophoneWhenAskedConnectsTheCall() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        var primed = false
        joinCall {
            // The member goes on from the primer and answers the system's question; no resume follows.
            if (!primed) activity.get().findViewById<View>(R.id.yesButton)?.takeIf { it.isShown }?.let { primed = true; it.performClick() }
            val asked = shadowOf(activity.get()).lastRequestedPermission
            if (asked != null && app.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(*asked.requestedPermissions)
                activity.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
            }
        }
        assertEquals(R.id.videoOnlineFragment, destination())
    }

    @Test
    fun theProviderFinishingTheCallEndsItAndAsksForTheRating() {
        joinCall().sendSignal("acme", "finished")
        settleUntil("the rating") { destination() == R.id.videoFeedbackFragment }
        assertNotNull(appointmentRecord()["member_ended_at"].takeUnless { it.isJsonNull })
    }

    @Test
    fun switchingCameraTurnsTheMemberToTheBackCamera() {
        joinCall()
        settleUntil("the switch camera button") { activity.get().findViewById<View>(R.id.switchCameraButton)?.hasOnClickListeners() == true }
        activity.get().findViewById<View>(R.id.switchCameraButton).performClick()
        settleUntil("the back camera") { controller().status.cameraInfo?.facing == CameraFacing.BACK }
    }

    @Test
    fun theMemberHangingUpEndsTheCallForTheServerAndTheService() {
        joinCall()
        activity.get().findViewById<View>(R.id.hangUpButton).performClick()
        settleUntil("the rating") { destination() == R.id.videoFeedbackFragment && controller().status.state == VideoSession.State.COMPLETED }
        settleUntil("member_ended_at") { appointmentRecord()["member_ended_at"]?.isJsonNull == false }
        assertFalse(VideoService.isSessionActive())
    }

    @Test
    fun ratingTheCallSendsTheAnswersAndLeaves() {
        joinCall().sendSignal("acme", "finished")
        settleUntil("the rating") { destination() == R.id.videoFeedbackFragment && ratingBar() != null }
        // Five stars: the required question answered, the rating can be sent.
        ratingBar()!!.findViewById<View>(R.id.star_five).performClick()
        activity.get().findViewById<RecyclerView>(R.id.ratingsList).run { scrollToPosition(adapter!!.itemCount - 1) }
        settleUntil("submit enabled") { activity.get().findViewById<View>(R.id.submitButton)?.isEnabled == true }
        activity.get().findViewById<View>(R.id.submitButton).performClick()
        settleUntil("the activity to finish") { activity.get().isFinishing }
        val answers = appointmentRecord()["member_rating"].asJsonObject["recorded_answers"].asJsonArray
        assertEquals(listOf("101" to "1005"), answers.map { it.asJsonObject["question_id"].asString to it.asJsonObject["answer_id"].asString })
    }

    /** The back key on the rating reaches the screen's own back handling, which keeps the rating open. */
    @Test
    fun backOnTheRatingKeepsItOpen() {
        joinCall().sendSignal("acme", "finished")
        settleUntil("the rating") { destination() == R.id.videoFeedbackFragment && ratingBar() != null }
        Device.back(activity.get())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.get().isFinishing)
        assertEquals(R.id.videoFeedbackFragment, destination())
    }

    /** Opens the appointment's call as the member, and joins it as the practitioner. */
    private fun joinCall(whileWaiting: () -> Unit = {}): Session {
        val intent = Intent(app, VideoSessionActivity::class.java).putExtras(VideoSessionActivity.createExtras(AppointmentId(appointmentId)))
        activity = Robolectric.buildActivity(VideoSessionActivity::class.java, intent).setup()
        settleUntil("the waiting room") {
            whileWaiting()
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            destination() == R.id.videoStartupFragment
        }
        val practitioner = Session.Builder(app, "placeholder-tokbox-key", sessionId).build()
        practitioner.connect("tok_practitioner")
        practitioner.publish(Publisher.Builder(app).capturer(CameraXVideoCapturer(job, app)).build())
        settleUntil("the call") { whileWaiting(); destination() == R.id.videoOnlineFragment }
        return practitioner
    }

    private fun controller() = binder.controller

    private fun destination(): Int? = runCatching { activity.get().findNavController(R.id.contentsFrame).currentDestination?.id }.getOrNull()

    private fun ratingBar(view: View = activity.get().window.decorView): CustomRatingBar? =
        view as? CustomRatingBar ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { ratingBar(g.getChildAt(it)) } }

    /** Runs the main looper (its clock too) until [done], letting network answers arrive. */
    private fun settleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "No $what; at ${destination()?.let(app.resources::getResourceEntryName)}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun appointmentRecord(): JsonObject = http("GET", "v1/appointments/$appointmentId", null)

    private fun http(method: String, path: String, body: String?): JsonObject {
        val c = URL(session.backend.apiUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (::apiKey.isInitialized) c.setRequestProperty("api-key", apiKey)
        body?.let { c.doOutput = true; c.setRequestProperty("Content-Type", "application/json"); c.outputStream.use { o -> o.write(it.toByteArray()) } }
        return c.inputStream.use { JsonParser.parseString(it.readBytes().decodeToString()).asJsonObject }
    }
}
