/*
 * Property delegate that stores a nullable list of Parcelables in a Bundle, under the given key
 * or, when none is given, the property's name.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import com.brasazo.joint.utility.extensions.toArrayList
import kotlin.reflect.KProperty

class ParcelableListDelegate<T : Parcelable>( private val key: String? = null) {

    private fun resolveKey(property: KProperty<*>): String = key ?: property.name

    operator fun getValue(thisRef: Bundle, property: KProperty<*>): List<T>? =
        thisRef.getParcelableArrayList(resolveKey(property))

    /**
     * A null list is stored as a null entry under the key.
     */
    operator fun setValue(thisRef: Bundle, property: KProperty<*>, list: List<T>?): Unit =
        thisRef.putParcelableArrayList(resolveKey(property), list?.toArrayList())
}
