/*
 * Sends attributes to Snowplow as one self-describing event: null values are dropped, the rest are
 * wrapped in JSON under a fixed schema, logged, then tracked.
 */
package com.brasazo.core.android.analytics

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import unnamed.Logger2
import com.snowplowanalytics.snowplow.event.SelfDescribing
import com.snowplowanalytics.snowplow.controller.TrackerController

class SnowplowTracker(private val controller: TrackerController) :
    AnalyticsEventSink {

    override fun sendEvent(attributes: Attributes) {
        // filterValues builds a new map, so the caller's attributes stay unchanged.
        val properties = attributes.attributes
            .filterValues { it != null }

        val payload = SelfDescribingJson(schemaUrl, properties)

        Logger2.log(payload.toString())

        controller.track(SelfDescribing(payload))
    }

    companion object {
        private const val schemaUrl = "iglu:com.brasazo/super_schema/jsonschema/1-0-0"
    }
}
