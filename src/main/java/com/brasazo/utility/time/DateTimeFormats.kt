/*
 * Parses API date and date-time text into threetenbp values and formats dates and times for
 * display. Each ZonedDateTime display helper first moves the instant into the device's default
 * zone with toDefaultLocalDateTime, then hands the local date or time to its LocalDate or
 * LocalTime variant. Output follows the current locale, the device's 24-hour setting, and today's
 * date on the system clock. The nullable wrappers return null for null input, and only
 * parseApiDate also catches parse failures and logs them.
 */
package com.brasazo.utility.time

import android.content.Context
import android.text.format.DateFormat
import com.brasazo.android.member.R
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.format.FormatStyle
import unnamed.Logger2
import unnamed.LocaleUtils
import unnamed.utcZoneId

fun LocalDate.formatAsCasualMonthDayYear(context: Context): String =
    format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(LocaleUtils.getCurrentLocale(context)))

/**
 * The regex is not anchored, so find takes the first match anywhere in the text. Anything after
 * the seconds is ignored, so "2021-03-04T10:05:09.123+02:00" is read as 10:05:09 UTC. The date and
 * time may be split by one or more of T, t or space.
 */
private val DATE_TIME_REGEX = (
        // full LocalDateTime required
        """(\d{4})-(\d{1,2})-(\d{1,2})[Tt ]+(\d{1,2}):(\d{1,2}):(\d{1,2})[Zz]?"""
        ).toRegex()

/**
 * Groups 1 to 6 are year, month, day, hour, minute and second, always taken as UTC with zero
 * nanoseconds. A field that matches but is out of range, such as month 13, makes ZonedDateTime.of
 * throw DateTimeException, not the parse exception below.
 */
fun parseZonedDateTime(str: String): ZonedDateTime {
    val values =
        DATE_TIME_REGEX.find(str)
            ?.groupValues
    if (values != null) {
        val r = ZonedDateTime.of(
            values[1].toInt(), values[2].toInt(), values[3].toInt(),
            values[4].toInt(), values[5].toInt(), values[6].toInt(),
            0, utcZoneId)
        if (r != null) return r
    }
    // Reached when the regex finds no match, and the error index is -1.
    throw DateTimeParseException("Unable to parse date/time: '$str'", str, -1)
}

fun String.asApiZonedDateTime(): ZonedDateTime = parseZonedDateTime(this)

fun parseLocalDate(str: String): LocalDate =
    try {
        LocalDate.parse(str, DateTimeFormatter.ISO_LOCAL_DATE)
    } catch (dtpe: DateTimeParseException) {
        // Text that is not a bare date must be a full ISO local date-time, so "2021-03-04T10:05"
        // gives 2021-03-04. If this second parse also fails, its exception propagates.
        LocalDateTime.parse(str, DateTimeFormatter.ISO_LOCAL_DATE_TIME).toLocalDate()
    }

/**
 * Keeps the same instant, so the date can change: 2021-03-04T02:00Z on a UTC-5 device becomes
 * 2021-03-03T21:00.
 */
fun ZonedDateTime.toDefaultLocalDateTime(): LocalDateTime {
    return this.withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
}

fun ZonedDateTime.formatAsMonthDayYear(context: Context): String = toDefaultLocalDateTime().toLocalDate().formatAsMonthDayYear(context)

fun LocalDate.formatAsMonthDayYear(context: Context): String {
    // The numbers have no zero padding and the order is fixed whatever the locale, so March 4,
    // 2021 gives "3/4/2021".
    return this.format(DateTimeFormatter.ofPattern("M/d/yyyy", LocaleUtils.getCurrentLocale(context)))
}

fun ZonedDateTime.formatAsMonthDay(context: Context): String = toDefaultLocalDateTime().toLocalDate().formatAsMonthDay(context)

fun LocalDate.formatAsMonthDay(context: Context): String = if (this == LocalDate.now()) {
    context.getString(R.string.date_time_today)
} else {
    format(DateTimeFormatter.ofPattern("M/d", LocaleUtils.getCurrentLocale(context)))
}

/**
 * Chosen on each call by the device's 24-hour setting.
 */
private val mediumDateTimeFormat12 = DateTimeFormatter.ofPattern("MMM d, h:mm a")
private val mediumDateTimeFormat24 = DateTimeFormatter.ofPattern("MMM d, H:mm")

fun ZonedDateTime.formatAsMediumDateTime(context: Context): String =
    toDefaultLocalDateTime().format(if (DateFormat.is24HourFormat(context)) mediumDateTimeFormat24 else mediumDateTimeFormat12)

private val shortTimeFormat12 = DateTimeFormatter.ofPattern("h:mm a")
/**
 * Used for the start of a range, so the meridiem appears only once, after the end time.
 */
private val shortTimeFormatNoAmPm = DateTimeFormatter.ofPattern("h:mm")
private val shortTimeFormat24 = DateTimeFormatter.ofPattern("H:mm")

fun ZonedDateTime.casualTimeFormat(context: Context): CharSequence = toDefaultLocalDateTime().toLocalTime().casualTimeFormat(context)

fun LocalTime.casualTimeFormat(context: Context): CharSequence =
    if (android.text.format.DateFormat.is24HourFormat(context)) {
        format(shortTimeFormat24)
    } else {
        format(shortTimeFormat12).lowercaseMeridiem()
    }

fun ZonedDateTimeRange.casualTimeFormat(context: Context): CharSequence {
    val startTime = start.toDefaultLocalDateTime().toLocalTime()
    val endTime = endInclusive.toDefaultLocalDateTime().toLocalTime()

    return if (android.text.format.DateFormat.is24HourFormat(context)) {
        startTime.format(shortTimeFormat24) + " - " + endTime.format(shortTimeFormat24)
    } else {
        // For example, 9:00 to 10:30 AM gives "9:00 - 10:30 am".
        startTime.format(shortTimeFormatNoAmPm) + " - " + endTime.format(shortTimeFormat12).lowercaseMeridiem()
    }
}

private fun String.lowercaseMeridiem() = replace(" AM", " am").replace(" PM", " pm")

fun ZonedDateTime.casualDateFormat(context: Context): CharSequence =
    toDefaultLocalDateTime().toLocalDate().casualDateFormat(context)

/**
 * Today and tomorrow are checked first.
 */
fun LocalDate.casualDateFormat(context: Context): CharSequence = when {
    this == LocalDate.now() -> context.getString(R.string.date_time_today)
    this == LocalDate.now().plusDays(1) -> context.getString(R.string.date_time_tomorrow)
    // The year is shown only for dates more than 180 days in the past. With today 2021-09-01,
    // 2021-03-01 plus 180 days is 2021-08-28, which is earlier, so its year is shown. Dates far in
    // the future have no year.
    plusDays(180) < LocalDate.now() -> format(DateTimeFormatter.ofPattern("eee, LLLL dd, yyyy"))
    else -> format(DateTimeFormatter.ofPattern("eee, LLLL dd"))
}

/**
 * Catches any Throwable, including one from the date-time fallback, and returns null after
 * logging.
 */
fun parseApiDate(evaluatorSource: String?): LocalDate? = try {
    evaluatorSource?.let(::parseLocalDate)
} catch (t: Throwable) {
    Logger2.log("Api date parse exception, evaluatorSource=%s, err=%s", evaluatorSource, t.message)
    null
}

/** The API date ("2021-03-04") this text holds, or null when it is null or does not parse. */
fun String?.toLocalDateOrNull(): LocalDate? = parseApiDate(this)

/**
 * Writes yyyy-MM-dd, the form that parseLocalDate's first branch reads.
 */
fun LocalDate.toApiDateString(): String = this.format(DateTimeFormatter.ISO_LOCAL_DATE)

fun parseApiZonedDateTime(str: String?): ZonedDateTime? = str?.let(::parseZonedDateTime)
