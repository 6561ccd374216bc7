/*
 * Three lazily built Json setups; each skips unknown keys and reads lenient input, and they differ
 * in writing defaults and indenting output.
 */
package com.brasazo.joint.api.serialization

import kotlinx.serialization.json.Json

object JsonFormatterFactory {
    val apiInstance: Json by lazy {
        Json {
            // API output leaves out properties still at their default values.
            encodeDefaults = false
            ignoreUnknownKeys = true
            isLenient = true
        }
    }
    private val prettyInstance: Json by lazy {
        Json {
            encodeDefaults = true
            ignoreUnknownKeys = true
            isLenient = true
            prettyPrint = true
        }
    }
    val persistenceInstance: Json by lazy {
        Json {
            encodeDefaults = true
            ignoreUnknownKeys = true
            isLenient = true
        }
    }
}
