/*
 * Stores a Parcelable property in a Bundle under the property name unless a key is given; reads
 * return null when nothing is stored.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import kotlin.reflect.KProperty

class BundleParcelableDelegate<T : Parcelable>(private val key: String? = null) {
    private fun KProperty<*>.keyFor() = key ?: name

    operator fun getValue(thisRef: Bundle, property: KProperty<*>): T? {
        return thisRef.getParcelable(property.keyFor())
    }

    operator fun setValue(thisRef: Bundle, property: KProperty<*>, value: T?) {
        // Null is passed straight to putParcelable, so the key stays present with a null value.
        thisRef.putParcelable(property.keyFor(), value)
    }
}
