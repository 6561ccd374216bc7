/*
 * Click listener that ignores the clicked view and asks the held fragment to refresh.
 */
package com.brasazo.video.fragments

import android.view.View

internal class FragmentClickListener(
    private val view: View,
    private val fragment: VideoOnlineFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.refresh()
    }
}
