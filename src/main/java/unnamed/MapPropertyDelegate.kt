/*
 * Reads delegated properties from a map by property name, giving null when the key is absent or
 * the value has another type.
 */
package unnamed

import kotlin.reflect.KProperty

class MapPropertyDelegate<in R, out T>(map: Map<String, Any?>) {
    private val values: Map<String, Any?> = map

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: R, property: KProperty<*>): T? = values[property.name] as? T
}
