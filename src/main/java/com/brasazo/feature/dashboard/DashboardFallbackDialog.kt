/*
 * Shows a non-cancelable fallback dialog that logs an analytics event when its view is created and
 * another when retry is tapped. The view binding exists only between onCreateView and
 * onDestroyView. A retry tap notifies the first RetryListener found and then dismisses the dialog.
 */
package com.brasazo.feature.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.member.databinding.DialogFallbackBinding
import com.brasazo.core.analytics.attributes.EventAttributes as AnalyticsEvent
import com.brasazo.core.analytics.attributes.EventName as AnalyticsEventType
import com.brasazo.core.ui.support.fragments.BaseDialogFragment
import com.brasazo.android.member.R.style as DialogThemes

class DashboardFallbackDialog : BaseDialogFragment() {

    private var binding: DialogFallbackBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is null outside
     * that window.
     */
    private val requireBinding get() = binding!!

    interface RetryListener {
        fun onRetryRequested()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, DialogThemes.fallbackDialog)
        // Back presses and outside taps cannot close the dialog, so the retry tap is the only path
        // to dismiss.
        isCancelable = false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = DialogFallbackBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the dialog from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackEvent(AnalyticsEvent(AnalyticsEventType.DASHBOARD_FALLBACK_VIEW))

        requireBinding.retryButton.setOnClickListener { handleRetryTap(it) }
        requireBinding.loadingView.visibility = View.VISIBLE
    }

    private fun handleRetryTap(view: View) {
        trackEvent(AnalyticsEvent(AnalyticsEventType.DASHBOARD_FALLBACK_RETRY_TAP))

        // Activity takes precedence over parent fragment, which takes precedence over target fragment
        var listener = targetFragment as? RetryListener
        // A later candidate replaces the current one only when it implements RetryListener, so if
        // both the activity and the target fragment implement it, the activity wins.
        listener = parentFragment as? RetryListener ?: listener
        listener = activity as? RetryListener ?: listener

        // When nothing implements RetryListener, no one is notified, but the dialog still
        // dismisses.
        listener?.onRetryRequested()

        dismiss()
    }
}
