// Stand-in for the Snowplow Android tracker (2.x+ API), which the registry here does not serve;
// how much the tracker logs.
package com.snowplowanalytics.snowplow.tracker

enum class LogLevel { OFF, ERROR, DEBUG, VERBOSE }
