/*
 * Lazily exposes the shared API Json formatter, resolved on first access.
 */
package com.brasazo.utility.serialization.kotlin

import com.brasazo.joint.api.serialization.JsonFormatterFactory
import kotlinx.serialization.json.Json

val defaultJsonInstance: Json by lazy {
    JsonFormatterFactory.apiInstance
}
