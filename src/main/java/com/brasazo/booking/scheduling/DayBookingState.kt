package com.brasazo.booking.scheduling

import com.brasazo.booking.common.models.AppointmentSlot
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.types.Money

/**
 * What the day/time picker sheet shows: the practitioner, the chosen day with whether there are
 * open days before and after it, and that day's open slots.
 */
data class DayBookingState(
    val practitioner: Practitioner,
    val date: SelectedDate?,
    val hasPrevious: Boolean,
    val hasNext: Boolean,
    /** No open day at all within the search window. */
    val isEmpty: Boolean,
    /** The chosen day has open slots. */
    val isAvailable: Boolean,
    val slotSummary: SlotSummary?,
    val slots: List<AppointmentSlot>,
) {
    /** How many slots the day has and what one costs. */
    data class SlotSummary(val count: Int, val money: Money?)
}
