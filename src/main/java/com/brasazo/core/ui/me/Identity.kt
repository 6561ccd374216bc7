/*
 * A function object that returns its Boolean argument unchanged, so true stays true.
 */
package com.brasazo.core.ui.me

internal object Identity : (Boolean) -> Boolean {
    override fun invoke(it: Boolean) = it
}
