package com.brasazo.video.fragments

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.brasazo.utility.extensions.hide
import com.brasazo.utility.extensions.show
import com.brasazo.android.member.R.id as ViewIds

/** Disables the refresh button, shows the spinner and asks the fragment to reconnect;
 *  after 10 seconds hides the spinner and enables the button again. */
internal class RefreshClickListener(
    private val refreshButton: ImageView,
    private val rootView: View,
    private val fragment: VideoReconnectingFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Disabled until the delayed callback runs, so taps during the next 10 seconds start no
        // further refresh.
        refreshButton.isEnabled = false
        rootView.findViewById<ProgressBar>(ViewIds.refreshSpinner).show()

        fragment.refresh()
        // Re-enabling depends only on the 10_000 ms timer, not on whether refresh succeeded.
        rootView.postDelayed(
            {
                rootView.findViewById<ProgressBar>(ViewIds.refreshSpinner).hide()
                refreshButton.isEnabled = true
            },
            10_000
        )
    }
}
