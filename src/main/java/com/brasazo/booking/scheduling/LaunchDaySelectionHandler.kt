/*
 * Keeps the day header and the previous and next arrows in step with selectedDateFlow, then loads
 * that day's slots. Each date emitted re-runs the block: it formats the label, shows or hides each
 * arrow by where the date sits in availableDates, and attaches click listeners. Those listeners
 * cancel getSlotsJob and emit a neighbouring date, which brings control back here.
 */
package com.brasazo.booking.scheduling

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.utility.extensions.getStringFormatted
import java.util.Locale
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.threeten.bp.format.TextStyle
import unnamed.Logger
import com.brasazo.android.member.R.id as ViewIds

internal suspend fun DayBookingTimePickerFragment.launchDaySelectionHandler() {
    // collect suspends for as long as the flow keeps emitting, so this handler stays active for
    // each later date.
    selectedDateFlow.collect { date ->

        Logger.e("Day isSelected: $date")


        // Month names use the full form and weekdays the short form, both in the device's default
        // locale.
        val month = date.month.getDisplayName(TextStyle.FULL, Locale.getDefault())
        val dayOfWeek = date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())

        view?.run {
            val label: TextView = findViewById(ViewIds.dateLabel)
            label.text = getStringFormatted(R.string.appt_date, dayOfWeek, month, date.dayOfMonth.toString())
            val nextDayBtn: ImageButton = findViewById(ViewIds.nextDayButton)
            // availableDates must be non-empty, because last() and first() throw on an empty list;
            // if date equals the last entry, the arrow is disabled and hidden.
            nextDayBtn.isEnabled = (date != availableDates.last())
            if (nextDayBtn.isEnabled) {
                nextDayBtn.visibility = View.VISIBLE
                nextDayBtn.setOnClickListener(
                    NextDayClickListener(
                        dayOfWeek,
                        month,
                        date,
                        this@launchDaySelectionHandler
                    )
                )
            } else {
                // INVISIBLE rather than GONE keeps the arrow's space, so the label does not shift.
                nextDayBtn.visibility = View.INVISIBLE
            }
            val prevDayBtn: ImageButton = findViewById(ViewIds.previousDayButton)
            prevDayBtn.isEnabled = (date != availableDates.first())
            if (prevDayBtn.isEnabled) {
                prevDayBtn.visibility = View.VISIBLE
                prevDayBtn.setOnClickListener(
                    PreviousDayClickListener(
                        dayOfWeek,
                        month,
                        date,
                        this@launchDaySelectionHandler
                    )
                )
            } else {
                prevDayBtn.visibility = View.INVISIBLE
            }
        }
        // Clears the previous day's slots before the new load starts, so stale slots are not shown
        // while it runs.
        resetSlots()
        // The job is stored so the arrow listeners can cancel an unfinished load before switching
        // days.
        getSlotsJob = launch {
            val slots = loadAvailableSlots(date)
            showSlots(slots)
        }
    }
}
