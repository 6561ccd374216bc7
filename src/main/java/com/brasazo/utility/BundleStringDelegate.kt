/*
 * Property delegate that keeps a nullable String in a Bundle under the given key, or under the
 * property's name when no key is given; a missing key reads as null.
 */
package com.brasazo.utility

import android.os.Bundle
import kotlin.reflect.KProperty

class BundleStringDelegate(private val key: String? = null) {

    private fun KProperty<*>.resolveKey() = key ?: this.name

    operator fun getValue(thisRef: Bundle, property: KProperty<*>): String? {
        return thisRef.getString(property.resolveKey(), null)
    }

    operator fun setValue(thisRef: Bundle, property: KProperty<*>, value: String?) {
        thisRef.putString(property.resolveKey(), value)
    }

}
