/*
 * Property delegate that keeps a nullable Bundle as an Intent extra under the given key or the
 * property name; key has no default, so pass null to use the name.
 */
package com.brasazo.utility

import android.content.Intent
import android.os.Bundle
import kotlin.reflect.KProperty

class IntentBundleExtraDelegate(private val key: String?) {

    private fun KProperty<*>.resolveKey() = key ?: this.name

    operator fun getValue(thisRef: Intent, property: KProperty<*>): Bundle? {
        return thisRef.getBundleExtra(property.resolveKey())
    }

    operator fun setValue(thisRef: Intent, property: KProperty<*>, value: Bundle?) {
        thisRef.putExtra(property.resolveKey(), value)
    }

}
