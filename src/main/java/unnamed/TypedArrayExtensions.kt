/*
 * Reads a color attribute and throws IllegalArgumentException when it is unset, instead of
 * returning a default.
 */
package unnamed

import android.content.res.TypedArray

private fun TypedArray.assertHasValue(index: Int) {
    require(hasValue(index)) { "Attribute not defined in set." }
}

fun TypedArray.getColorOrThrow(index: Int): Int {
    assertHasValue(index)
    return getColor(index, 0)
}
