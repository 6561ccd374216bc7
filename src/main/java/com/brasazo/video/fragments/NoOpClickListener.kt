/*
 * Click listener that consumes clicks and does nothing.
 */
package com.brasazo.video.fragments

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
