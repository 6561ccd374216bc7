package com.brasazo.core.web

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Holds the view whose visible window frame is measured on each global layout pass.
 */
internal class GlobalLayoutListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // the visible display frame is read but not used yet
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)
    }
}
