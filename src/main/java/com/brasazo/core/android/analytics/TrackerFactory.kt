/*
 * Builds an analytics sink backed by a Snowplow tracker. createTracker combines the collector URL
 * and namespace with three configurations from private helpers: network settings sending through
 * GET, tracker settings keyed by the app package name with automatic contexts and autotracking
 * off, and session timeouts.
 */
package com.brasazo.core.android.analytics

import android.content.Context
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.tracker.LogLevel
import com.snowplowanalytics.snowplow.util.TimeMeasure
import java.util.concurrent.TimeUnit
import unnamed.AppConfigModule
import com.snowplowanalytics.snowplow.Snowplow

class TrackerFactory(
    private val context: Context,
    private val buildProvider: AppConfigModule
) {

    fun createTracker(url: String, namespace: String): AnalyticsEventSink =
        SnowplowTracker(
            Snowplow.createTracker(
                context,
                namespace,
                createNetworkConfiguration(url),
                createTrackerConfiguration(),
                createSessionConfiguration()
            )
        )

    private fun createNetworkConfiguration(url: String): NetworkConfiguration =
        NetworkConfiguration(url, HttpMethod.GET)

    /**
     * Turning base64 encoding off sends the payload JSON unencoded, and LogLevel.OFF silences the
     * library's own logging.
     */
    private fun createTrackerConfiguration(): TrackerConfiguration =
        TrackerConfiguration(buildProvider.packageName)
            .base64encoding(false)
            .logLevel(LogLevel.OFF)
            .applicationContext(false)
            .screenViewAutotracking(false)
            .lifecycleAutotracking(false)
            .screenContext(false)

    private fun createSessionConfiguration(): SessionConfiguration =
        SessionConfiguration(TimeMeasure(600, TimeUnit.SECONDS), TimeMeasure(300, TimeUnit.SECONDS))

    companion object
}
