package com.brasazo.utility

import android.content.Intent
import kotlin.reflect.KProperty

/**
 * Property delegate that keeps a Boolean as an Intent extra under the given key or the property
 * name; an absent extra reads as false, the same as a stored false.
 */
class IntentBooleanExtraDelegate(private val key: String? = null) {

    private fun KProperty<*>.resolveKey() = key ?: this.name

    operator fun getValue(thisRef: Intent, property: KProperty<*>): Boolean {
        return thisRef.getBooleanExtra(property.resolveKey(), false)
    }

    operator fun setValue(thisRef: Intent, property: KProperty<*>, value: Boolean) {
        thisRef.putExtra(property.resolveKey(), value)
    }

}
