package com.brasazo.core.notifications

import android.os.Bundle
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.appointments.AppointmentListFragment
import com.brasazo.core.appointments.AppointmentListFragment.Companion.emptyMessage
import com.brasazo.core.appointments.AppointmentListFragment.Companion.querySpec
import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.data.model.AppointmentQueryState
import javax.inject.Inject

/**
 * The member's notifications: the upcoming appointments the reminders are about, as appointment
 * cards (join, cancel, notes, pharmacy). Each time it is shown, the view is reported.
 */
class NotificationFragment : AppointmentListFragment() {

    @Inject
    lateinit var analyticsTracker: AnalyticsEventSource

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without arguments of its own it lists the pending appointments.
        if (arguments?.querySpec == null) {
            arguments = (arguments ?: Bundle()).apply {
                querySpec = AppointmentQuerySpec(AppointmentQueryState.PENDING)
                emptyMessage = getString(R.string.appointments_no_upcoming)
            }
        }
        super.onCreate(savedInstanceState)
        // The list's own members were injected by super; this adds the tracker.
        uiInjector()?.inject(this)
    }

    override fun onResume() {
        super.onResume()
        analyticsTracker.trackEvent(EventAttributes(VIEW_EVENT))
    }

    companion object {
        const val VIEW_EVENT = "and_notifications_view"
    }
}
