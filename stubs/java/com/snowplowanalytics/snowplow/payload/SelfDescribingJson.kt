// Stand-in for the Snowplow Android tracker (2.x+ API), which the registry here does not serve;
// event data under its Iglu schema.
package com.snowplowanalytics.snowplow.payload

import org.json.JSONObject

class SelfDescribingJson(val schema: String, val data: Map<String, Any?>) {
    fun toJson(): JSONObject = JSONObject().put("schema", schema).put("data", JSONObject(data))
}
