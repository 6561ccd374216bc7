// Stand-in for the Snowplow Android tracker (2.x+ API), which the registry here does not serve;
// the tracker's settings.
package com.snowplowanalytics.snowplow.configuration

import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.tracker.LogLevel
import com.snowplowanalytics.snowplow.util.TimeMeasure
import java.util.concurrent.TimeUnit

/**
 * Settings passed to createTracker; the tracker here uses only endpoint, appId, base64encoding,
 * logLevel and foregroundTimeout, ignoring method and the autotracking flags, which Snowplow
 * honours.
 */
interface Configuration

class NetworkConfiguration(val endpoint: String, val method: HttpMethod = HttpMethod.POST) : Configuration

class TrackerConfiguration(val appId: String) : Configuration {
    var base64encoding = true; private set
    var logLevel = LogLevel.OFF; private set
    var applicationContext = true; private set
    var screenViewAutotracking = true; private set
    var lifecycleAutotracking = false; private set
    var installAutotracking = true; private set
    var screenContext = true; private set

    fun base64encoding(value: Boolean) = apply { base64encoding = value }
    fun logLevel(value: LogLevel) = apply { logLevel = value }
    fun applicationContext(value: Boolean) = apply { applicationContext = value }
    fun screenViewAutotracking(value: Boolean) = apply { screenViewAutotracking = value }
    fun lifecycleAutotracking(value: Boolean) = apply { lifecycleAutotracking = value }
    fun installAutotracking(value: Boolean) = apply { installAutotracking = value }
    fun screenContext(value: Boolean) = apply { screenContext = value }
}

class SessionConfiguration(
    val foregroundTimeout: TimeMeasure = TimeMeasure(30, TimeUnit.MINUTES),
    val backgroundTimeout: TimeMeasure = TimeMeasure(30, TimeUnit.MINUTES)
) : Configuration
