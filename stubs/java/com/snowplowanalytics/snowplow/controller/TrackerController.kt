// Stand-in for the Snowplow Android tracker (2.x+ API), which the registry here does not serve;
// sends each tracked event as a GET to <endpoint>/i (POST is not offered by this stand-in).
package com.snowplowanalytics.snowplow.controller

import android.util.Base64
import android.util.Log
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.event.SelfDescribing
import com.snowplowanalytics.snowplow.tracker.LogLevel
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Builds each self-describing event into a tracker-protocol query and sends it on one background
 * thread; unlike Snowplow, it always uses GET, keeps no event store, never retries a failed send
 * and ignores the background timeout.
 */
class TrackerController internal constructor(
    val namespace: String,
    private val network: NetworkConfiguration,
    private val tracker: TrackerConfiguration,
    private val session: SessionConfiguration
) {
    private val sender = Executors.newSingleThreadExecutor()
    private var sessionId = UUID.randomUUID().toString()
    private var sessionIndex = 1
    private var lastEventAt = 0L

    /** Sends the event and returns its id. */
    @Synchronized
    fun track(event: SelfDescribing): UUID {
        val now = System.currentTimeMillis()
        // A session ends after the foreground timeout passes with no event.
        if (lastEventAt != 0L && now - lastEventAt > session.foregroundTimeout.convert(TimeUnit.MILLISECONDS)) {
            sessionId = UUID.randomUUID().toString()
            sessionIndex++
        }
        lastEventAt = now
        val id = UUID.randomUUID()
        val unstruct = JSONObject()
            .put("schema", "iglu:com.snowplowanalytics.snowplow/unstruct_event/jsonschema/1-0-0")
            .put("data", event.eventData.toJson()).toString()
        val params = linkedMapOf(
            "e" to "ue", "eid" to id.toString(), "tna" to namespace, "aid" to tracker.appId, "p" to "mob",
            "dtm" to now.toString(), "sid" to sessionId, "vid" to sessionIndex.toString()
        )
        if (tracker.base64encoding) {
            params["ue_px"] = Base64.encodeToString(unstruct.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        } else {
            params["ue_pr"] = unstruct
        }
        val query = params.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        sender.execute { send(URL(network.endpoint.trimEnd('/') + "/i?" + query)) }
        return id
    }

    private fun send(url: URL) {
        try {
            val connection = url.openConnection() as HttpURLConnection
            val code = connection.responseCode
            connection.disconnect()
            // Any level other than OFF logs both lines, whereas Snowplow filters its output by
            // level.
            if (tracker.logLevel != LogLevel.OFF) Log.d("SnowplowTracker", "GET $url -> $code")
        } catch (e: java.io.IOException) {
            if (tracker.logLevel != LogLevel.OFF) Log.e("SnowplowTracker", "Sending failed", e)
        }
    }

    internal fun shutdown() {
        sender.shutdown()
    }
}
