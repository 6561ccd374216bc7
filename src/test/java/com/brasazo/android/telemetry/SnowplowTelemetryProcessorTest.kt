/*
 * Drives SnowplowTelemetryProcessor end to end against a MockWebServer. An event processed by the
 * service should leave as one HTTP request whose ue_pr query parameter holds the self-describing
 * event JSON. A copy of the event should also land in the Ledger. The server starts, with one
 * empty response queued, while the field is initialised, and it is shut down after each test.
 */
package com.brasazo.android.telemetry

import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.telemetry.events.DeviceInfoEvent
import com.brasazo.android.telemetry.ledger.Ledger
import com.brasazo.android.telemetry.ledger.LedgerEntry
import com.brasazo.android.telemetry.processors.SnowplowTelemetryProcessor
import com.brasazo.android.telemetry.trace.MavenTracer
import com.brasazo.utility.AppBuildInfo
import java.time.Instant
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SnowplowTelemetryProcessorTest {

    /**
     * A single queued response answers the one request the test expects.
     */
    private val server = MockWebServer().apply { enqueue(MockResponse()); start() }

    @After
    fun stop() = server.shutdown()

    @Test
    fun eventIsSentUnderTheSchemaWithDeviceMetadataWinningOverTags() {
        val ledger = Ledger()
        val processor = SnowplowTelemetryProcessor(
            SnowplowTelemetryProcessor.Configuration(
                ApplicationProvider.getApplicationContext(),
                server.url("/").toString(),
                AppBuildInfo()
            ),
            ledger
        )
        val service = DefaultTelemetryService("session-7", MavenTracer { Instant.now() })
        service.addProcessor(processor)

        // The tag platform=web is expected to be overridden by device metadata in the sent payload
        // ("mobile", plus app_id), while the ledger keeps the tag and gets no app_id.
        service.processEvent(DeviceInfoEvent.PushNotificationAuthorization(true), tags = mapOf("platform" to "web"))

        // Waits up to five seconds; if no request arrives, takeRequest returns null and !! fails
        // the test.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        // ue_pr holds an outer JSON object whose "data" object carries the schema and, inside it
        // again, the event's own data.
        val sent = JSONObject(request.requestUrl!!.queryParameter("ue_pr")!!).getJSONObject("data")
        assertEquals("iglu:example.vendor/super_schema/jsonschema/1-0-7", sent.getString("schema"))
        val data = sent.getJSONObject("data")
        assertEquals("device_info", data.getString("event_name"))
        // The boolean authorization status is expected to be sent as the string "true".
        assertEquals("true", data.getString("status"))
        assertEquals("session-7", data.getString("app_session_id"))
        assertEquals("mobile", data.getString("platform"))
        assertEquals("com.brasazo.android.member", data.getString("app_id"))

        val entry = ledger.entries.value.single() as LedgerEntry.Event
        assertEquals("web", entry.attributes["platform"])
        assertFalse("app_id" in entry.attributes)
    }
}
