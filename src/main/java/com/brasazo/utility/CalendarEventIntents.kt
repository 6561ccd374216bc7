/*
 * Builds an intent that asks a calendar app to insert a new event, with a title, begin and end
 * times and optional description and location.
 */
package com.brasazo.utility

import android.content.Intent
import android.provider.CalendarContract
import org.threeten.bp.Instant

object CalendarEventIntents {
    fun createInsertEventIntent(
        title: String,
        startTime: Instant,
        endTime: Instant,
        description: String? = null,
        location: String? = null
    ): Intent {
        return Intent(Intent.ACTION_INSERT).apply {
            data = CalendarContract.Events.CONTENT_URI
            putExtra(CalendarContract.Events.TITLE, title)
            // The Instants are sent as epoch milliseconds, the unit the begin and end extras take;
            // the event is always marked busy and not all-day.
            putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.toEpochMilli())
            putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.toEpochMilli())
            putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
            putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
            // Description and location are added only when non-null, so the receiving app keeps
            // its own defaults for them.
            if (description != null) {
                putExtra(CalendarContract.Events.DESCRIPTION, description)
            }
            if (location != null) {
                putExtra(CalendarContract.Events.EVENT_LOCATION, location)
            }
        }
    }
}
