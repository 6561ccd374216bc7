// Stand-in for the Snowplow Android tracker (2.x+ API), which the registry here does not serve;
// a duration with its unit.
package com.snowplowanalytics.snowplow.util

import java.util.concurrent.TimeUnit

class TimeMeasure(val value: Long, val unit: TimeUnit) {
    fun convert(toUnit: TimeUnit): Long = toUnit.convert(value, unit)
}
