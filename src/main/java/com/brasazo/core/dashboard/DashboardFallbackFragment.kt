/*
 * Shows a full-screen dashboard fallback dialog with a retry button, tracking one event when its
 * view is created and another when retry is tapped. On a tap it looks for a RetryListener on the
 * target fragment, then the parent fragment, then the activity, calls the first one found, and
 * then calls V().
 */
package com.brasazo.core.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.ui.support.fragments.BaseDialogFragment
import com.brasazo.android.member.R.id as ViewIds

class DashboardFallbackFragment : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        h0(0, R.style.FullScreenDialog)
        f0(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(
            R.layout.dialog_dashboard_fallback,
            container,
            false
        )
        trackEvent(EventAttributes(EventName.DASHBOARD_FALLBACK_VIEW.value))

        view.findViewById<Button>(ViewIds.retryButton).setOnClickListener {
            trackEvent(EventAttributes(EventName.DASHBOARD_FALLBACK_RETRY_TAP.value))
            // The first host that implements RetryListener wins; if none does, no callback is
            // made, but the tap is still tracked and V() still runs.
            val listener = targetFragment as? RetryListener
                ?: parentFragment as? RetryListener
                ?: activity as? RetryListener
            listener?.onRetry()
            V()
        }

        return view
    }

    interface RetryListener {
        fun onRetry()
    }
}
