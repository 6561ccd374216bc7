/*
 * Listener that only logs each system UI visibility value it receives and changes nothing.
 */
package com.brasazo.video.fragments

import android.view.View
import unnamed.Logger2

internal object SystemUiVisibilityListener : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        Logger2.e("SystemUIVisibilityChange: $visibility")
    }
}
