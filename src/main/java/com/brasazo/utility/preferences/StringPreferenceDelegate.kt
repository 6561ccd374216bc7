/*
 * Maps a nullable String property straight onto SharedPreferences, using the explicit key or else
 * the property name.
 */
package com.brasazo.utility.preferences

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.reflect.KProperty

class StringPreferenceDelegate(
    private val preferences: SharedPreferences,
    private val key: String?
) {
    private fun keyFor(property: KProperty<*>): String = key ?: property.name

    operator fun getValue(thisRef: Any, property: KProperty<*>): String? {
        return preferences.getString(keyFor(property), null)
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        // The change is applied asynchronously, and a null value removes the key.
        preferences.edit(commit = false) {
            putString(keyFor(property), value)
        }
    }
}
