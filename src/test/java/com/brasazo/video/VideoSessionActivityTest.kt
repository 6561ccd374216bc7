package com.brasazo.video

import android.Manifest
import androidx.appcompat.app.AlertDialog
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.core.Device
import com.brasazo.core.ScriptRun
import com.brasazo.core.dashboard.DashboardFragment
import com.brasazo.core.di.Injector
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.utility.widgets.CustomRatingBar
import com.brasazo.video.camera.CameraFacing
import com.brasazo.video.opentok.CameraXVideoCapturer
import com.brasazo.video.service.VideoService
import com.brasazo.video.service.SuspendingVideoServiceConnector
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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
 * VideoService (the whole call also through the start), against the replacement backend on localhost
 * and the OpenTok stand-in; the test plays the practitioner on the other end of the call.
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
    }

    @After
    fun tearDown() {
        job.cancel()
        // The service's instance is static: destroyed, the next test's MainActivity sees no active call.
        service.destroy()
    }

    @Test
    fun theProviderFinishingTheCallEndsItAndAsksForTheRating() {
        joinCall().sendSignal("acme", "finished")
        settleUntil("the rating") { destination() == R.id.videoFeedbackFragment }
        assertNotNull(appointmentRecord()["member_ended_at"].takeUnless { it.isJsonNull })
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

    /** The call's controls slide off the screen once the auto-hide delay has passed. */
    @Test
    fun theControlsSlideOffTheScreenAfterTheAutoHideDelay() {
        joinCall()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        val panel = activity.get().findViewById<View>(R.id.bottomPanel)
        assertTrue(panel.height > 0)
        assertEquals(panel.height.toFloat(), panel.translationY, 0.5f)
    }

    /**
     * Through the start: from the dashboard's appointment to the call, the camera and microphone allowed
     * on the system's prompt, the practitioner joining; switch camera, hang up, rate, and the dashboard again.
     */
    @Test
    fun aMemberJoinsFromTheDashboardSwitchesCameraHangsUpRatesAndIsBackOnTheDashboard() {
        val run = ScriptRun()
        run.launch()
        listOf("tap #logInButton", "type #usernameInput ${MemberSession.EMAIL}", "type #passwordInput ${MemberSession.PASSWORD}", "tap #loginButton", "wait 2000",
            "tap #acceptButton", "wait 2000", "tap View appointment", "wait 2000", "tap Join", "wait 2000").forEach(run::perform)
        assertTextShows(run, R.id.noButton)
        listOf("tap Allow", "allow", "wait 2000", "practitioner joins", "wait 2000", "tap #switchCameraButton", "wait 1000").forEach(run::perform)
        val model = ViewModelProvider(run.current(), Injector.uiInjector(run.current()).viewModelFactory())[VideoViewModel::class.java]
        val connector = VideoViewModel::class.java.getDeclaredField("serviceConnector").apply { isAccessible = true }.get(model) as SuspendingVideoServiceConnector
        assertEquals(CameraFacing.BACK, connector.currentController?.status?.cameraInfo?.facing)
        listOf("tap #hangUpButton", "wait 3000").forEach(run::perform)
        assertFalse("the service in the foreground", VideoService.isSessionActive())
        assertEquals(listOf(false, false), listOf("member_started_at", "member_ended_at").map { appointmentRecord()[it].isJsonNull })
        assertTextShows(run, R.id.dismissButton)
        listOf("tap #star_five", "tap Submit", "wait 3000").forEach(run::perform)
        val answers = appointmentRecord()["member_rating"].asJsonObject["recorded_answers"].asJsonArray
        assertEquals(listOf("101" to "1005"), answers.map { it.asJsonObject["question_id"].asString to it.asJsonObject["answer_id"].asString })
        assertTrue(run.screen(), MemberSession.navScreen(run.current()) is DashboardFragment)
    }

    /** Through the start: the member leaves the waiting room and joins again; the second call starts, and the backend hears so. */
    @Test
    fun aSecondCallInTheSameRunStarts() {
        val run = ScriptRun()
        listOf("open maven://app/appointment/$appointmentId", "wait 2000", "tap Join", "wait 2000", "tap Allow", "allow", "wait 2000", "tap #backButton", "wait 2000",
            "open maven://app/appointment/$appointmentId", "wait 2000", "tap Join", "wait 2000", "practitioner joins", "wait 3000").forEach(run::perform)
        assertEquals(run.screen(), R.id.videoOnlineFragment, run.current().findNavController(R.id.contentsFrame).currentDestination?.id)
        assertFalse(appointmentRecord()["member_started_at"].isJsonNull)
    }

    /** Through the start: "Not now" on the camera and microphone primer leaves the call; the system asks nothing. */
    @Test
    fun notNowOnThePermissionPrimerLeavesTheCall() {
        val run = ScriptRun()
        listOf("open maven://app/appointment/$appointmentId", "wait 2000", "tap Join", "wait 2000", "tap Not now", "wait 2000").forEach(run::perform)
        assertFalse(run.screen(), run.current() is VideoSessionActivity)
    }

    /**
     * Opens the appointment's call as the member, who has granted the camera and microphone, and joins
     * it as the practitioner. The system would create the service on the first bind; here it is created
     * once and handed to every bind.
     */
    private fun joinCall(whileWaiting: () -> Unit = {}): Session {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VideoService::class.java), binder)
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

    /** A text button's word shows: it is not white, as the screen beneath it is. */
    private fun assertTextShows(run: ScriptRun, id: Int) =
        assertNotEquals(run.screen(), Color.WHITE, run.current().findViewById<TextView>(id).currentTextColor)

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
