/*
 * Turns a TextView into a date field: a tap opens the picker, each date the picker emits is
 * written back as text, and the picker's validated values are returned.
 */
package com.brasazo.utility.widgets

import android.widget.TextView
import com.brasazo.utility.input.ValidatedValue
import com.brasazo.utility.time.formatAsMonthDayYear
import com.soywiz.klock.Date
import io.reactivex.Observable
import unnamed.toLocalDate

fun TextView.createDateEntryWatcher(
        date: Date?,
        formatter: ((Date?) -> String?)? = null,
        validator: (Date) -> Boolean = { true }
): Observable<ValidatedValue<Date?>> {
    // A given formatter takes over all formatting, including null. Without one, a null date gives
    // null text.
    fun formatDate(date: Date?): String? =
            if (formatter != null) formatter(date)
            else date?.let { it.toLocalDate().let { localDate -> localDate.formatAsMonthDayYear(this.context) } }

    val dialogProvider = ValidatedDatePickerProvider(this.context, validator)
    // The subscription is made before setDate, so a date emitted by that call reaches the text.
    dialogProvider.dateSubject.subscribe { setText(formatDate(it.value)) }
    dialogProvider.setDate(date)
    setOnClickListener { dialogProvider.show() }
    return dialogProvider.dateObservable
}
