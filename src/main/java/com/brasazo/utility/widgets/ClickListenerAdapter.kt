package com.brasazo.utility.widgets

import android.view.View

/**
 * Exposes a trailing lambda signature for OnClickListeners
 */
class ClickListenerAdapter(private val action: (View) -> Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        // The action's result is ignored, so any return type is allowed.
        action(v)
    }
}
