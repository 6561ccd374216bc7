/*
 * Adapts a Kotlin lambda to View.OnFocusChangeListener, passing each focus change straight through
 * and discarding the lambda's result.
 */
package com.brasazo.core.startup.credentials

import android.view.View

class FocusChangeHandler(private val callback: (v: View?, hasFocus: Boolean) -> Any): View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        callback(v, hasFocus)
    }
}
