package com.brasazo.utility.widgets

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDate

/**
 * Encapsulates a date picker dialog which can be used to set a [LocalDate]
 */
class DatePickerProvider(context: Context) : DatePickerDialog.OnDateSetListener {
    private val today = LocalDate.now()
    /**
     * The dialog opens on the day this provider was created. Its months are 0-based, so the month
     * is shifted down by one.
     */
    private val dialog = DatePickerDialog(
        context,
        this,
        today.year,
        today.monthValue - 1,
        today.dayOfMonth
    )
    /**
     * A PublishSubject does not replay, so subscribers only see dates picked after they subscribe.
     */
    private val dateSubject = PublishSubject.create<LocalDate>()

    /**
     * An observable containing the published date whenever it is selected
     */
    val dateObservable: Observable<LocalDate> = dateSubject

    /**
     * Sets the current date shown on the date picker
     */
    fun setDate(date: LocalDate) {
        dialog.datePicker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
    }

    /**
     * Displays the date picker dialog
     */
    fun show() {
        dialog.show()
    }

    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
        // The dialog month is 0-based. For example, month 2 becomes March (3).
        dateSubject.onNext(LocalDate.of(year, month + 1, day))
    }
}
