/*
 * Unlike the other delegates, the getter does no containsKey check, and assigning null stores a
 * null entry under the key instead of removing it.
 */
package com.brasazo.utility

import android.os.Bundle
import android.os.Parcelable
import kotlin.reflect.KProperty

class ParcelableBundleDelegate<T : Parcelable>(private val key: String? = null) {

    private fun KProperty<*>.resolveKey() = key ?: name

    operator fun getValue(thisRef: Bundle, property: KProperty<*>): T? =
        thisRef.getParcelable(property.resolveKey())

    operator fun setValue(thisRef: Bundle, property: KProperty<*>, parcelable: T?) =
        thisRef.putParcelable(property.resolveKey(), parcelable)
}
