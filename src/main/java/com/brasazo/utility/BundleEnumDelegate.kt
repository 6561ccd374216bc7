/*
 * Backs a nullable enum Bundle property, saved as a string through encode and read back through
 * decode. The key is the given one or else the property name, and assigning null removes the
 * entry.
 */
package com.brasazo.utility

import android.os.Bundle
import kotlin.reflect.KProperty

class BundleEnumDelegate<E : Enum<E>>(
    private val key: String?,
    private val decode: (String) -> E,
    private val encode: (E) -> String
) {
    private fun KProperty<*>.resolveKey() =
        key ?: name

    /**
     * Any exception from decode reaches the caller; with the default decode, enumValueOf throws
     * IllegalArgumentException for a string that names no constant.
     */
    operator fun getValue(thisRef: Bundle, property: KProperty<*>): E? =
        if (thisRef.containsKey(property.resolveKey())) {
            thisRef.getString(property.resolveKey())?.let { encodedValue ->
                decode(encodedValue)
            }
        } else {
            null
        }

    operator fun setValue(thisRef: Bundle, property: KProperty<*>, value: E?) {
        if (value != null) {
            thisRef.putString(property.resolveKey(), encode(value))
        } else {
            thisRef.remove(property.resolveKey())
        }
    }

    /**
     * The default encode and decode pair toString with enumValueOf, so an enum that overrides
     * toString needs a matching decode to read its values back.
     */
    companion object {
        /**
         * Creates a delegate that stores the enum by its string form.
         */
        inline fun <reified T : Enum<T>> create(
            key: String? = null,
            noinline decode: (String) -> T = { enumValueOf(it) },
            noinline encode: T.() -> String = { toString() }
        ) = BundleEnumDelegate(key, decode, encode)
    }
}
