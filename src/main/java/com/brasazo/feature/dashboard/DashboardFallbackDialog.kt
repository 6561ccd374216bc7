package com.brasazo.feature.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import com.brasazo.ui.support.fragments.BaseDialogFragment
import databinding.DialogFallbackBinding
import loading.LoadingHelper
import themes.DialogThemes

class DashboardFallbackDialog : BaseDialogFragment() {

    private var binding: DialogFallbackBinding? = null
    private val requireBinding get() = binding!!

    interface RetryListener {
        fun onRetryRequested()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, DialogThemes.fallbackDialog)
        // Back presses and outside taps do not close this dialog; the retry tap dismisses it.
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
        // Drop the binding so the fragment holds no destroyed views; requireBinding throws from
        // here until the next onCreateView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyAttributes(AnalyticsEvent(AnalyticsEventType.DASHBOARD_FALLBACK_VIEW.eventName))

        requireBinding.retryButton.setOnClickListener { handleRetryTap(it) }
        LoadingHelper.show(requireBinding.loadingView)
    }

    private fun handleRetryTap(view: View) {
        applyAttributes(AnalyticsEvent(AnalyticsEventType.DASHBOARD_FALLBACK_RETRY_TAP.eventName))

        // Activity takes precedence over parent fragment, which takes precedence over target fragment
        var listener = targetFragment as? RetryListener
        listener = parentFragment as? RetryListener ?: listener
        listener = activity as? RetryListener ?: listener

        // If no target, parent or activity implements RetryListener, the tap only logs the event
        // and closes the dialog.
        listener?.onRetryRequested()

        dismiss()
    }
}
