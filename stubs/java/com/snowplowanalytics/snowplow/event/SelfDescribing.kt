// Stand-in for the Snowplow Android tracker (2.x+ API), which the registry here does not serve;
// a self-describing (unstructured) event.
package com.snowplowanalytics.snowplow.event

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson

class SelfDescribing(val eventData: SelfDescribingJson)
