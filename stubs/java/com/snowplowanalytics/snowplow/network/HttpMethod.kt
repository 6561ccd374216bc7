// Stand-in for the Snowplow Android tracker (2.x+ API), which the registry here does not serve;
// how events are sent.
package com.snowplowanalytics.snowplow.network

enum class HttpMethod { GET, POST }
