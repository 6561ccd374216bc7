/*
 * Converts a String-keyed map into an Android Bundle, choosing the put call by each value's
 * runtime type. It also wraps a Bundle back as a read-only map view and adds a practitionerSummary
 * property on Bundle backed by one shared delegate instance.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import com.brasazo.joint.model.practitioner.PractitionerSummary

private val practitionerSummaryProperty = BundleParcelableDelegate<PractitionerSummary>()

var Bundle.practitionerSummary by practitionerSummaryProperty

fun Map<String, Any?>.toBundle(): Bundle {
    val bundle = Bundle()

    for( (key, value) in this) {
        // A null value is still stored under its key through putString, so the key appears in the
        // Bundle with a null value.
        if( value == null) {
            bundle.putString(key, null)
            continue
        }

        // Bundle is matched before the Parcelable fallback, so a nested Bundle goes through
        // putBundle. A value such as a List or Char fits no branch and reaches the exception.
        when (value) {
            is String -> bundle.putString(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is Short -> bundle.putShort(key, value)
            is ShortArray -> bundle.putShortArray(key, value)
            is Int -> bundle.putInt(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is Long -> bundle.putLong(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is Float -> bundle.putFloat(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is Double -> bundle.putDouble(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is Bundle -> bundle.putBundle(key, value)
            else -> {
                if ( value is Parcelable ) {
                    bundle.putParcelable(key, value)
                } else {
                    throw IllegalArgumentException(
                        "Type not support for bundle conversion: ${value::class.java.name}"
                    )
                }
            }
        }
    }

    return bundle
}

fun Bundle.toMap():Map<String, Any?> {
    return BundleMap(this)
}
