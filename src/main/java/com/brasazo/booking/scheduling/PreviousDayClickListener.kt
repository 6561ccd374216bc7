/*
 * Steps the picker back one day: cancels any pending slot load, then emits the day before the
 * bound date through selectedDateFlow.
 */
package com.brasazo.booking.scheduling

import android.view.View
import org.threeten.bp.LocalDate

internal class PreviousDayClickListener(
    dayOfWeek: String,
    month: String,
    private val date: LocalDate,
    private val sheet: DayBookingTimePickerFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        sheet.getSlotsJob?.cancel()
        sheet.selectedDateFlow.value = date.minusDays(1)
    }
}
