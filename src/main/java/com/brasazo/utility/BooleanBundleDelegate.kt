/*
 * Backs a nullable Boolean Bundle property, stored under the given key or else the property name.
 * A missing key reads as null, and assigning null removes the key, so null stays distinct from
 * false.
 */
package com.brasazo.utility

import android.os.Bundle
import kotlin.reflect.KProperty

class BooleanBundleDelegate(private val key: String? = null) {

    private fun KProperty<*>.resolveKey() = key ?: name

    operator fun getValue(thisRef: Bundle, property: KProperty<*>) =
        if (thisRef.containsKey(property.resolveKey())) {
            thisRef.getBoolean(property.resolveKey())
        } else {
            null
        }

    operator fun setValue(thisRef: Bundle, property: KProperty<*>, value: Boolean?) {
        if (value != null) {
            thisRef.putBoolean(property.resolveKey(), value)
        } else {
            thisRef.remove(property.resolveKey())
        }
    }
}
