/*
 * Edits a fragment's argument Bundle in place, creating one if absent, then reassigns it so a new
 * Bundle is kept.
 */
package com.brasazo.utility.extensions

import android.os.Bundle
import androidx.fragment.app.Fragment

@Suppress("unused")
fun Fragment.updateArguments(setter: (Bundle) -> Unit) {
    val args = arguments ?: Bundle()
    setter(args)
    arguments = args
}
