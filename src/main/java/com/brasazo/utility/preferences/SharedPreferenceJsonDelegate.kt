/*
 * Keeps a nullable value of type T in SharedPreferences as a JSON string, through Kotlin property
 * delegation with the getValue and setValue operators. A read decodes the stored string with the
 * given serializer and json instance. Data that fails to decode is logged and then removed, so the
 * next read returns null without trying again. Assigning null removes the key instead of storing
 * anything. The key is the explicit key if one was given, otherwise the property name.
 */
package com.brasazo.utility.preferences

import android.content.SharedPreferences
import androidx.core.content.edit
import com.brasazo.joint.api.serialization.JsonFormatterFactory
import com.brasazo.joint.utility.extensions.summary
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlin.reflect.KProperty
import unnamed.Logger2

@PublishedApi
internal class SharedPreferenceJsonDelegate<T : Any>(
    private val preferences: SharedPreferences,
    private val key: String?,
    private val commit: Boolean,
    private val json: Json,
    private val serializer: KSerializer<T>
) {
    companion object {
        /**
         * Resolved lazily on the first getJson call and then reused by every caller, because it
         * lives in the companion.
         */
        private val jsonInstance = lazy { JsonFormatterFactory.persistenceInstance }
        fun getJson(): Json = jsonInstance.value
    }

    /**
     * With a null key the property name is the key, so renaming the property orphans the data
     * already stored.
     */
    private fun keyFor(property: KProperty<*>): String = key ?: property.name

    private fun remove(property: KProperty<*>) {
        // We only want to touch disk when we have to
        if (preferences.contains(keyFor(property))) {
            preferences.edit(commit) { remove(keyFor(property)) }
        }
    }

    operator fun getValue(thisRef: Any, property: KProperty<*>): T? {
        val str = preferences.getString(keyFor(property), null)
        return if (str == null) {
            null
        } else {
            // Catches Throwable, so any decode failure returns null instead of crashing the
            // caller.
            try {
                json.decodeFromString(serializer, str)
            } catch (error: Throwable) {
                Logger2.log("Json parsing error: error=${error.summary()}, bad-json='$str'")
                // we failed to parse so delete this bad data
                remove(property)
                null
            }
        }
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
        if (value != null) {
            try {
                // Encoding runs inside the edit block, so if it throws, the editor is never
                // committed or applied and the old value stays.
                preferences.edit(commit) {
                    val jsonString = json.encodeToString(serializer, value)
                    putString(keyFor(property), jsonString)
                }
            } catch (ex: Exception) {
                Logger2.log("Exception when persisting json to prefs, key=${keyFor(property)} err=${ex.summary()}")
            }
        } else {
            // Null clears the stored entry instead of writing a JSON null.
            remove(property)
        }
    }
}
