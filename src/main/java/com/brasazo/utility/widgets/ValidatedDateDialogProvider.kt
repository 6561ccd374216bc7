package com.brasazo.utility.widgets

import android.widget.TextView
import com.brasazo.utility.input.DateValidatedValue
import com.brasazo.utility.time.formatAsMonthDayYearLocal
import com.soywiz.klock.Date
import io.reactivex.g
import unnamed.toLocalDate

fun TextView.createDateEntryWatcher(
        date: Date?,
        formatter: ((Date?) -> String?)? = null,
        validator: (Date) -> Boolean = { true }
): g<DateValidatedValue> {
    // A custom formatter wins. Otherwise a null date or a failed conversion gives null text.
    fun formatDate(date: Date?): String? =
            if (formatter != null) formatter(date)
            else date?.let { toLocalDate(it)?.let { localDate -> formatAsMonthDayYearLocal(localDate, this.context) } }

    val dialogProvider = ValidatedDatePickerProvider(this.context, validator)
    // Attached before setDate so that the initial date can also reach the text.
    dialogProvider.dateSubject.L { setText(formatDate(it.value)) }
    dialogProvider.setDate(date)
    setOnClickListener { dialogProvider.show() }
    return dialogProvider.dateObservable
}
