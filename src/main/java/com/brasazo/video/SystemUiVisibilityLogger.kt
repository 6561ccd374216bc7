/*
 * Passes each system UI visibility change, as its raw flag value, to Logger.e;
 * VideoSessionActivity registers it.
 */
package com.brasazo.video

import android.view.View
import unnamed.Logger

internal object SystemUiVisibilityLogger : View.OnSystemUiVisibilityChangeListener
{
    override fun onSystemUiVisibilityChange(visibility: Int)
    {
        Logger.e("System Ui Vis change: $visibility")
    }
}
