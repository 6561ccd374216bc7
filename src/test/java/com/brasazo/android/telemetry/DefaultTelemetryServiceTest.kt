/*
 * Tests how DefaultTelemetryService routes work to its processors. Events reach each registered
 * processor whose type the event names, with the service's session id stamped on top. A second
 * processor of the same type replaces the first, ended traces become spans, and BootstrapTelemetry
 * reports the launch once. Recorder stands in for real processors and keeps what it receives. The
 * mutable clock is read by the tracer and bootstrap lambdas on each call, so adding to it moves
 * their time forward.
 */
package com.brasazo.android.telemetry

import com.brasazo.android.telemetry.events.BootstrapTelemetryEvent
import com.brasazo.android.telemetry.events.DeviceInfoEvent
import com.brasazo.android.telemetry.repo.DefaultStartTimeRepository
import com.brasazo.android.telemetry.events.SpanTelemetryEvent
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType
import com.brasazo.android.telemetry.trace.LegacyAppointmentTrace
import com.brasazo.android.telemetry.trace.MavenTracer
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DefaultTelemetryServiceTest {

    /**
     * Keeps each event with its attributes, ignores tags and the throwable, and notes teardown so
     * replacement can be checked.
     */
    private class Recorder(private val type: TelemetryProcessorType) : TelemetryProcessor() {
        val events = mutableListOf<Pair<TelemetryEvent, Map<String, Any?>>>()
        var tornDown = false
        override fun getProcessorType() = type
        override fun setup() = Unit
        override fun teardown() { tornDown = true }
        override fun processEvent(event: TelemetryEvent, attributes: Map<String, Any?>, tags: Map<String, String>, e: Throwable?) {
            events += event to attributes
        }
    }

    /**
     * Milliseconds since the epoch; the lambdas below read this var each time they are called
     * rather than capturing its first value.
     */
    private var clock = 1_000L
    private val service = DefaultTelemetryService("session-1", MavenTracer { Instant.ofEpochMilli(clock) })
    /**
     * Both recorders register while the fields are initialised, one for each processor type, so
     * every test starts with both in place.
     */
    private val datadog = Recorder(MavenTelemetryProcessorType.DATADOG).also(service::addProcessor)
    private val snowplow = Recorder(MavenTelemetryProcessorType.SNOWPLOW).also(service::addProcessor)

    @Test
    fun eventReachesEveryProcessorItNamesWithItsFieldsAndTheSessionId() {
        // The caller's own app_session_id is expected to be overwritten by "session-1", while the
        // other attributes ("screen") pass through and the event's fields (value, type) are merged
        // in.
        service.processEvent(DeviceInfoEvent.DeviceLocale("fr-CA"), mapOf("app_session_id" to "caller", "screen" to "me"))

        for (recorder in listOf(datadog, snowplow)) {
            val (event, attributes) = recorder.events.single()
            assertEquals("device_info", event.eventName)
            assertEquals("fr-CA", attributes["value"])
            assertEquals("device_locale", attributes["type"])
            assertEquals("me", attributes["screen"])
            assertEquals("session-1", attributes["app_session_id"])
            assertTrue("eventName" !in attributes)
        }
    }

    @Test
    fun processorsNotNamedByTheEventAreSkipped() {
        // This event is expected to name only the SNOWPLOW type, so the DATADOG recorder must
        // receive nothing.
        service.processEvent(DeviceInfoEvent.PushNotificationAuthorization(true))

        assertEquals(1, snowplow.events.size)
        assertTrue(datadog.events.isEmpty())
    }

    @Test
    fun aSecondProcessorOfOneTypeReplacesTheFirst() {
        val replacement = Recorder(MavenTelemetryProcessorType.SNOWPLOW)
        // Adding a second SNOWPLOW processor should tear down the first, and only the new one
        // should receive later events.
        service.addProcessor(replacement)
        service.processEvent(DeviceInfoEvent.PushNotificationAuthorization(false))

        assertTrue(snowplow.tornDown)
        assertTrue(snowplow.events.isEmpty())
        assertEquals(1, replacement.events.size)
    }

    @Test
    fun anEndedTraceReachesDatadogAsOneSpanWithItsDuration() {
        service.startTrace(LegacyAppointmentTrace)
        // 250 ms pass between start and end, so the span's duration should be 250.
        clock += 250
        service.endTrace(LegacyAppointmentTrace)
        // Ending the same trace a second time must add no span; single() below fails if it does.
        service.endTrace(LegacyAppointmentTrace)

        val (event, attributes) = datadog.events.single()
        assertTrue(event is SpanTelemetryEvent)
        assertEquals(250L, attributes["duration"])
        assertEquals("legacy_appointments", attributes["component"])
        assertTrue(snowplow.events.isEmpty())
    }

    @Test
    fun theAppLaunchIsReportedOnceFromTheLaunchInstant() {
        // The launch instant is 400 ms and the clock reads 1000 ms, so the launch duration should
        // be 600; the second report, 5000 ms later, must add nothing.
        val startTimes = DefaultStartTimeRepository().apply { appLaunchTime = Instant.ofEpochMilli(400) }
        val bootstrap = BootstrapTelemetry(service, startTimes) { Instant.ofEpochMilli(clock) }

        bootstrap.reportScreenLoaded()
        clock += 5_000
        bootstrap.reportScreenLoaded()

        val (event, attributes) = datadog.events.single()
        assertEquals(BootstrapTelemetryEvent.AppLaunch, event)
        assertEquals(600L, attributes["duration"])
    }
}
