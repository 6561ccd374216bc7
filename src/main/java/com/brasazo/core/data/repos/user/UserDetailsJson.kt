package com.brasazo.core.data.repos.user

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import unnamed.Logger

/** Logs an account-settings request body before it is sent. */
internal fun logJson(json: String) = Logger.debug("json body: %s", json)

/** Writes a request body to the verbose log, for tracing what was built from the details. */
internal fun dumpJson(json: String) = Logger.verbose("json dump: %s", json)

internal fun logger(message: String) = Logger.debug("%s", message)

/**
 * True when the body is only a placeholder: an object with no value set (every changed field is
 * filled, unchanged ones are null), so there is nothing to send.
 */
internal fun String.containsPlaceholder(): Boolean {
    val element = Json.parseToJsonElement(this)
    return element is JsonObject && element.values.all { it is JsonNull }
}
