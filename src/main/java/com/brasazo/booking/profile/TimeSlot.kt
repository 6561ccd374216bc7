package com.brasazo.booking.profile

import com.brasazo.joint.api.model.booking.MemberAvailabilityTimeframeApiBody
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * One time frame a member is free for an appointment: a day and the hours on it. A row of the
 * availability request starts empty and is complete once all three are chosen and the end comes
 * after the start.
 */
data class TimeSlot(
    val date: LocalDate? = null,
    val startTime: LocalTime? = null,
    val endTime: LocalTime? = null,
) {
    val isEmpty: Boolean get() = date == null && startTime == null && endTime == null

    val isComplete: Boolean
        get() = date != null && startTime != null && endTime != null && startTime < endTime

    /** The frame as the availability request sends it; only called on complete slots. */
    fun toApiBody(): MemberAvailabilityTimeframeApiBody {
        val day = checkNotNull(date).format(DateTimeFormatter.ISO_LOCAL_DATE)
        return MemberAvailabilityTimeframeApiBody(
            startDate = day,
            endDate = day,
            startTime = checkNotNull(startTime).format(TIME_FORMAT),
            endTime = checkNotNull(endTime).format(TIME_FORMAT),
        )
    }

    private companion object {
        val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}
