package com.brasazo.booking.filter

import com.brasazo.joint.utility.time.TimeOfDayRange
import com.brasazo.utility.widgets.FilterTimePeriod

/**
 * The hours of the day each period of the day/time filter covers; the four periods cover the
 * whole day without overlap (the end hour belongs to the next period).
 */
fun FilterTimePeriod.toTimeOfDayRange(): TimeOfDayRange =
    when (this) {
        FilterTimePeriod.OVERNIGHT -> TimeOfDayRange.create(fromHour = 0, toHour = 6)
        FilterTimePeriod.MORNING -> TimeOfDayRange.create(fromHour = 6, toHour = 12)
        FilterTimePeriod.AFTERNOON -> TimeOfDayRange.create(fromHour = 12, toHour = 17)
        FilterTimePeriod.EVENING -> TimeOfDayRange.create(fromHour = 17, toHour = 0)
    }
