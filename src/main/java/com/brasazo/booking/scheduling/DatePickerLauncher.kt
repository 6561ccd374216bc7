package com.brasazo.booking.scheduling

import android.app.DatePickerDialog
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.brasazo.android.member.R
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * Opens a date picker limited to today and the next [availableDays] days; a picked day without
 * open times is refused with a message, any other is handed to onDateSelected.
 */
object DatePickerLauncher {
    fun show(
        fragment: Fragment,
        initialDate: SelectedDate?,
        availableDays: Int,
        availableDatesProvider: (SelectedDate) -> Boolean,
        onDateSelected: (SelectedDate) -> Unit,
    ) {
        val context = fragment.context ?: return
        val today = LocalDate.now()
        val shown = initialDate?.localDate ?: today
        DatePickerDialog(context, { _, year, month, day ->
            val picked = SelectedDate.of(LocalDate.of(year, month + 1, day))
            if (availableDatesProvider(picked)) {
                onDateSelected(picked)
            } else {
                Toast.makeText(context, R.string.label_no_slots, Toast.LENGTH_SHORT).show()
            }
        }, shown.year, shown.monthValue - 1, shown.dayOfMonth).apply {
            datePicker.minDate = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
            datePicker.maxDate = today.plusDays(availableDays.toLong()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        }.show()
    }
}
