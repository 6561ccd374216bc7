package com.brasazo.utility.widgets

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import com.brasazo.joint.utility.time.todayDay
import com.brasazo.utility.input.ValidatedValue
import com.soywiz.klock.Date
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Wraps the default Android DatePickerDialog and converts the result of that into a DateValidatedValue
 */
class ValidatedDatePickerProvider(context: Context, private val validator: (Date) -> Boolean) :
    DatePickerDialog.OnDateSetListener {
    /**
     * month1 is 1-based, but the dialog expects 0-based months.
     */
    private val initialDays = todayDay()
    private val dialog = DatePickerDialog(
        context,
        this,
        initialDays.year,
        initialDays.month1 - 1,
        initialDays.day
    )
    /**
     * Keeps the latest value, so new subscribers get the current date.
     */
    val dateSubject = BehaviorSubject.create<ValidatedValue<Date?>>()

    /**
     * An observable containing the latest date as well as an indication if the date is valid or
     * not
     */
    val dateObservable: Observable<ValidatedValue<Date?>> = dateSubject
    private var selectedDate: Date? = null

    /**
     * Sets the date manually.
     */
    fun setDate(date: Date?) {
        // Later picks of this same date are not flagged for error display.
        selectedDate = date
        // A manually set date is always published as valid and without error.
        dateSubject.onNext(
            ValidatedValue(
                value = date,
                isValid = true,
                isFlagged = false, view = null
            )
        )
        // A null date leaves the dialog on its previous date.
        date?.let {
            dialog.datePicker.updateDate(
                date.year,
                date.month1 - 1,
                date.day
            )
        }
    }

    /**
     * Shows the Android date picker dialog.
     */
    fun show() {
        dialog.show()
    }

    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
        val date = Date(year, month + 1, day)
        // The error is shown only when the pick differs from the set date.
        dateSubject.onNext(
            ValidatedValue(
                value = date,
                isValid = validator(date),
                isFlagged = date != selectedDate, view = null
            )
        )
    }
}
