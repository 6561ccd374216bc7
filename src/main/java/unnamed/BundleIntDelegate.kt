/*
 * Stores a nullable Int property in a Bundle under the property name or an explicit key, treating
 * an absent key as null.
 */
package unnamed

import android.os.Bundle
import kotlin.reflect.KProperty

class BundleIntDelegate(private val key: String? = null) {
    private fun KProperty<*>.keyFor() = key ?: name

    operator fun getValue(thisRef: Bundle, property: KProperty<*>): Int? {
        // Checking containsKey first keeps a missing key as null, since getInt would return 0.
        return if (thisRef.containsKey(property.keyFor())) thisRef.getInt(property.keyFor()) else null
    }

    operator fun setValue(thisRef: Bundle, property: KProperty<*>, value: Int?) {
        if (value != null) {
            thisRef.putInt(property.keyFor(), value)
        } else {
            // Null removes the key so the next read returns null.
            thisRef.remove(property.keyFor())
        }
    }
}
