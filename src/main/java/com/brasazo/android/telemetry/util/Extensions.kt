/*
 * Turns an object's member properties into a name-to-value map by reflection, for use as telemetry
 * attributes.
 */
package com.brasazo.android.telemetry.util

import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

@Suppress("UNCHECKED_CAST")
fun <T : Any> T.toAttributes(): Map<String, Any> {
    val map = this::class.memberProperties.associate { property ->
        val value = (property as KProperty1<T, *>).get(this).let {
            // A property holding a data class becomes a nested map built the same way.
            if (it != null && it::class.isData) it.toAttributes() else it
        }
        property.name to value
    }
    // Drops the eventName, priorityLevel and processors entries and any null values, so the
    // remaining values can be cast to non-null Any.
    return map
        .filterKeys { key ->
            key != "eventName" && key != "priorityLevel" && key != "processors"
        }
        .filterValues { it != null }
        .mapValues { it.value as Any }
}
