/*
 * Shared single focus listener whose focus-change handler does nothing.
 */
package com.brasazo.core.web

import android.view.View

internal class FocusChangeListener : View.OnFocusChangeListener {
    companion object {
        val instance = FocusChangeListener()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
    }

}
