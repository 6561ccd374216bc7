/*
 * Turns a function into a View.OnClickListener that receives each clicked view.
 */
package com.brasazo.booking.find

import android.view.View

class ClickListenerAdapter(private val handler: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        handler(v)
    }
}
