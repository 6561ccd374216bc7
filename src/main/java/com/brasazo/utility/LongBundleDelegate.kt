/*
 * Backs a nullable Long Bundle property, stored under the given key or else the property name. A
 * missing key reads as null and assigning null removes the key, so null stays distinct from 0L.
 */
package com.brasazo.utility

import android.os.Bundle
import kotlin.reflect.KProperty

class LongBundleDelegate(private val key: String? = null) {

    private fun KProperty<*>.resolveKey() = key ?: name

    operator fun getValue(thisRef: Bundle, property: KProperty<*>) =
        if (thisRef.containsKey(property.resolveKey())) {
            thisRef.getLong(property.resolveKey())
        } else {
            null
        }

    operator fun setValue(thisRef: Bundle, property: KProperty<*>, value: Long?) {
        if (value != null) {
            thisRef.putLong(property.resolveKey(), value)
        } else {
            thisRef.remove(property.resolveKey())
        }
    }
}
