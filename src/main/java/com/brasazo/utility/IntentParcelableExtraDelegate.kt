/*
 * Generic property delegate that keeps a nullable Parcelable of type T as an Intent extra under
 * the given key or the property name; an absent extra reads as null.
 */
package com.brasazo.utility

import android.content.Intent
import android.os.Parcelable
import kotlin.reflect.KProperty

class IntentParcelableExtraDelegate<T: Parcelable>(private val key: String? = null) {

    private fun KProperty<*>.resolveKey() = key ?: this.name

    operator fun getValue(thisRef: Intent, property: KProperty<*>): T? {
        return thisRef.getParcelableExtra(property.resolveKey())
    }

    operator fun setValue(thisRef: Intent, property: KProperty<*>, value: T?) {
        thisRef.putExtra(property.resolveKey(), value)
    }

}
