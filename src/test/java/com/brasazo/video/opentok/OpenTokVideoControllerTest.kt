/*
 * Drives OpenTokVideoController through a member's call, with a second Session on the same id
 * playing the practitioner. The controller works on the main dispatcher, so each step runs the
 * main looper before controller.status is read. Metadata and analytics come from small objects
 * defined here. The cases cover joining, the finish signal, a reconnect, restarts after errors up
 * to a limit, and hanging up while a restart is pending.
 */
package com.brasazo.video.opentok

import android.app.Application
import android.os.Looper
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.android.analytics.Attributes
import com.brasazo.core.api.support.NetworkWatcher
import com.brasazo.joint.model.appointment.VideoSessionSpec
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.metadata.MavenMetadata
import com.brasazo.joint.model.user.UserRole
import com.brasazo.video.service.VideoSession.Error
import com.brasazo.video.service.VideoSession.State
import com.brasazo.video.service.VideoSessionOrder
import com.opentok.android.BaseVideoCapturer
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.Session
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.MetadataRepo

@RunWith(RobolectricTestRunner::class)
class OpenTokVideoControllerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val job = SupervisorJob()
    /**
     * A fresh id per test keeps the static Session.reconnect and Session.interrupt calls, which
     * take an id, on this test's session.
     */
    private val sessionId = "session-" + UUID.randomUUID()
    private val events = mutableListOf<Attributes>()

    private val metadataRepo = object : MetadataRepo {
        // Its first value is the same key that practitionerJoins builds its Session with.
        override suspend fun getMetadata() = MavenMetadata("tokbox-key", "pk", null, "http://localhost/events", 500, emptyList(), null, null, 1000)
        override suspend fun getStatesMap() = emptyMap<String, com.brasazo.joint.model.metadata.State>()
    }

    private val analytics = object : AnalyticsEventSource {
        // A new listener is handed only the latest recorded event, if any, and is not kept.
        override fun addListener(listener: Function1<in Attributes, Unit>) { listener(events.lastOrNull() ?: return) }
        override fun removeListener(listener: Function1<in Attributes, Unit>) = Unit
        override fun trackEvent(attributes: Attributes) { events += attributes }
    }

    /**
     * Its coroutines run on the main thread under job, so they advance only when the test runs the
     * looper, and they stop at tearDown.
     */
    private val controller = OpenTokVideoController(Dispatchers.Main + job, app, metadataRepo, analytics, NetworkWatcher(app))

    private val order = VideoSessionOrder(
        VideoSessionSpec(sessionId, "practitioner-token", "member-token", AppointmentId(7)), UserRole.MEMBER, AppointmentId(7), "Dr. Who"
    )

    @After
    fun tearDown() = job.cancel()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun connectMember() {
        // The call returns with the state still CONNECTING; the connection completes only when the
        // looper runs, leaving the member waiting for the other side.
        runBlocking { controller.beginSessionConnect(order) }
        assertEquals(State.CONNECTING, controller.status.state)
        idle()
    }

    /** The other side of the call, in the same session. */
    private fun practitionerJoins(): Session =
        Session.Builder(app, "tokbox-key", sessionId).build().also { s ->
            s.connect("practitioner-token")
            // The connect is processed before this side publishes.
            idle()
            s.publish(Publisher.Builder(app).capturer(CameraXVideoCapturer(job, app)).build())
            idle()
        }

    @Test
    fun callConnectsThenFinishesWhenTheProviderSignalsFinished() {
        connectMember()
        assertEquals(State.WAIT_INCOMING, controller.status.state)

        val practitioner = practitionerJoins()
        assertEquals(State.CONNECTED, controller.status.state)

        // A signal of type acme carrying finished completes the call and clears the order spec.
        practitioner.sendSignal("acme", "finished")
        idle()
        assertEquals(State.COMPLETED, controller.status.state)
        assertEquals(null, controller.status.orderSpec)
    }

    @Test
    fun droppedStreamReconnectsToTheCall() {
        connectMember()
        practitionerJoins()

        Session.reconnect(sessionId)
        // Running just one task catches the passing RECONNECTING state before the rest of the
        // queue brings the call back.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(State.RECONNECTING, controller.status.state)
        idle()
        assertEquals(State.CONNECTED, controller.status.state)
    }

    @Test
    fun sessionErrorsRestartUntilTheLimitThenFail() {
        connectMember()
        // Both limits come from resources, so the test follows whatever values the app is built
        // with.
        val maxAttempts = app.resources.getInteger(com.brasazo.android.member.R.integer.session_max_restart_attempts)
        val delay = app.resources.getInteger(com.brasazo.android.member.R.integer.session_restart_delay).toLong()

        // Each interrupt moves to RETRY_DELAY and counts one more attempt; once the delay passes,
        // the restart reaches WAIT_INCOMING again because no practitioner has joined. With a limit
        // of 3, attempts go 1, 2, 3 and the fourth interrupt fails.
        repeat(maxAttempts) { attempt ->
            Session.interrupt(sessionId, OpentokError("connection lost", 1022))
            idle()
            assertEquals(State.RETRY_DELAY, controller.status.state)
            assertEquals(attempt + 1, controller.status.retryInfo.attempts)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay))
            assertEquals(State.WAIT_INCOMING, controller.status.state)
        }

        // The interrupt past the limit ends in ERROR with CONNECTION_FAILED.
        Session.interrupt(sessionId, OpentokError("connection lost", 1022))
        idle()
        assertEquals(State.ERROR, controller.status.state)
        assertEquals(Error.CONNECTION_FAILED, controller.status.error)
    }

    @Test
    fun hangingUpWhileARestartIsPendingEndsTheCall() {
        connectMember()
        val delay = app.resources.getInteger(com.brasazo.android.member.R.integer.session_restart_delay).toLong()
        Session.interrupt(sessionId, OpentokError("connection lost", 1022))
        idle()
        assertEquals(State.RETRY_DELAY, controller.status.state)

        runBlocking { controller.endSession() }
        // Running past the delay shows that the pending restart does not bring the ended call
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay))
        assertEquals(State.COMPLETED, controller.status.state)
    }
}
