/*
 * Steps the picker forward one day: cancels any pending slot load, then emits the day after the
 * bound date through selectedDateFlow.
 */
package com.brasazo.booking.scheduling

import android.view.View
import org.threeten.bp.LocalDate

internal class NextDayClickListener(
    dayOfWeek: String,
    month: String,
    private val date: LocalDate,
    private val sheet: DayBookingTimePickerFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        sheet.getSlotsJob?.cancel()
        sheet.selectedDateFlow.value = date.plusDays(1)
    }
}
