/*
 * Turns a JSON object string into nested Kotlin maps and lists, and reports any failure as a map
 * instead of throwing.
 */
package com.brasazo.utility

import org.json.JSONArray
import org.json.JSONObject
import unnamed.Logger

fun String.asMapFromJson(): Map<String, Any?> = try {
    // The whole input text is logged before it is parsed.
    Logger.log("parsing '$this'")

    JSONObject(this).jsonObjectToMap()
} catch (e: Throwable) {
    mapOf<String, Any?>(
        "jsonError" to e,
        "jsonErrorMessage" to e.message,
    )
}

// Plain values are returned as they are; nested arrays and objects are converted recursively.
private fun Any?.convertJsonValue(): Any? {
    val json = this
    return when {
        (json == "null" || json == JSONObject.NULL) -> null
        (json is Boolean || json == Int || json == Long || json == Float || json == Double) -> json
        json is String -> json
        json is Boolean -> json
        json is Int -> json
        json is Long -> json
        json is Double -> json
        json is JSONArray -> json.jsonArrayToList()
        json is JSONObject -> json.jsonObjectToMap()
        else -> {
            // A value of any other type stops the conversion; asMapFromJson catches the exception.
            throw IllegalArgumentException("Unsupported type: ${json?.javaClass?.name}")
        }
    }
}

private fun JSONArray.jsonArrayToList(): List<Any?> = buildList {
    repeat(length()) { index ->
        if (isNull(index)) {
            add(null)
        } else {
            this@jsonArrayToList.get(index).convertJsonValue().also { add(it) }
        }
    }
}

private fun JSONObject.jsonObjectToMap(): Map<String, Any?> = buildMap {
    // names() returns null for an empty object, which then gives an empty map.
    this@jsonObjectToMap.names()?.let { keysArray ->
        repeat(keysArray.length()) { idx ->
            val key = keysArray.getString(idx)
            val value = this@jsonObjectToMap.get(key)
            put(key, value.convertJsonValue())
        }
    }
}
