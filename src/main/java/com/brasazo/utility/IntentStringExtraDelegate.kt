/*
 * Property delegate that keeps a nullable String as an Intent extra under the given key or the
 * property name; an absent extra reads as null.
 */
package com.brasazo.utility

import android.content.Intent
import kotlin.reflect.KProperty

class IntentStringExtraDelegate(private val key: String? = null) {

    private fun KProperty<*>.resolveKey() = key ?: this.name

    operator fun getValue(thisRef: Intent, property: KProperty<*>): String? {
        return thisRef.getStringExtra(property.resolveKey())
    }

    operator fun setValue(thisRef: Intent, property: KProperty<*>, value: String?) {
        thisRef.putExtra(property.resolveKey(), value)
    }

}
