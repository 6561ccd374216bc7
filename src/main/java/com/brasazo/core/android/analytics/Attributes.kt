/*
 * Mutable attribute map; merge copies another's entries in, replacing duplicate keys.
 */
package com.brasazo.core.android.analytics

interface Attributes {
    val attributes: MutableMap<String, Any?>

    fun merge(other: Attributes): Attributes {
        attributes.putAll(other.attributes)
        return this
    }
}
