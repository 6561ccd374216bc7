// Stand-in for the Snowplow Android tracker (2.x+ API), which the registry here does not serve;
// the called members only. Trackers send each event as a Snowplow GET request to the endpoint.
package com.snowplowanalytics.snowplow

import android.content.Context
import com.snowplowanalytics.snowplow.configuration.Configuration
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController

object Snowplow {
    private val trackers = mutableMapOf<String, TrackerController>()

    @JvmStatic
    fun createTracker(
        context: Context,
        namespace: String,
        network: NetworkConfiguration,
        vararg configurations: Configuration
    ): TrackerController = synchronized(trackers) {
        TrackerController(
            namespace,
            network,
            configurations.filterIsInstance<TrackerConfiguration>().firstOrNull() ?: TrackerConfiguration(context.packageName),
            configurations.filterIsInstance<SessionConfiguration>().firstOrNull() ?: SessionConfiguration()
        ).also { trackers[namespace] = it }
    }

    @JvmStatic
    fun removeAllTrackers(): Unit = synchronized(trackers) {
        trackers.values.forEach { it.shutdown() }
        trackers.clear()
    }
}
