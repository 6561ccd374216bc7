package unnamed

import com.brasazo.joint.api.types.ApiDateTime
import com.brasazo.joint.api.types.toApiDateTime
import com.soywiz.klock.Date
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimezoneOffset
import java.net.URLEncoder
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/** [ZoneId] for UTC. */
val utcZoneId = ZoneId.of("UTC")!!

/**
 * Converts from Klock's [DateTime] to the URL-encoded string of its API value.
 */
fun DateTime.urlEncodedDateTime(): String =
    URLEncoder.encode(utc.toApiDateTime().toString(), "UTF-8")

/**
 * Converts [ZonedDateTime] to Joint's [ApiDateTime] object in UTC.
 */
fun ZonedDateTime.toApiDateTime(): ApiDateTime {
    // Fields are read after moving to UTC, so the date can change: 2020-03-01T01:30+02:00 gives
    // day 29 of month 2 at 23:30. Sub-second values are dropped.
    val utcZonedDateTime = withZoneSameInstant(utcZoneId)
    return ApiDateTime(
        year = utcZonedDateTime.year,
        month = utcZonedDateTime.monthValue,
        day = utcZonedDateTime.dayOfMonth,
        hour = utcZonedDateTime.hour,
        minute = utcZonedDateTime.minute,
        second = utcZonedDateTime.second
    )
}

/**
 * Converts [ZonedDateTime] to Joint's naiive [String] object in UTC.
 */
fun ZonedDateTime.toApiDateTimeString(): String =
    withZoneSameInstant(utcZoneId).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)

/**
 * Converts from an [LocalDate] to Klock's integer [Date] format, without a time.
 */
fun LocalDate.toKlockDate() =
    Date(year, monthValue, dayOfMonth)

/**
 * Converts from [ZonedDateTime] to Klock's [DateTime] through [toDateTimeTz].
 */
fun ZonedDateTime.toKlockDateTime() =
    toDateTimeTz().utc

/**
 * Converts from [ZonedDateTime] to Klock's [DateTimeTz], taking the local date and time fields
 * with the zone's offset.
 */
fun ZonedDateTime.toDateTimeTz(): DateTimeTz {
    // Takes wall-clock fields with their offset. 10:00 at +02:00 stays 10:00 at +02:00, the same
    // instant as toApiDateTime. Nanoseconds are dropped.
    val klockDateTime = DateTime(
        year = year,
        month = monthValue,
        day = dayOfMonth,
        hour = hour,
        minute = minute,
        second = second,
        milliseconds = 0
    )
    val zonedOffset = TimezoneOffset(offset.totalSeconds * 1000.0)
    return DateTimeTz.local(klockDateTime, zonedOffset)
}

/**
 * Converts from an integer [Date] to an [LocalDate], without a time.
 */
fun Date.toLocalDate(): LocalDate =
    LocalDate.of(year, month.index1, day)

/**
 * Converts an [ApiDateTime] to an [ZonedDateTime], in UTC.
 */
fun ApiDateTime.apiDateTimeToZoned(): ZonedDateTime =
    ZonedDateTime.of(
        year,
        month,
        day,
        hour,
        minute,
        second,
        0,
        utcZoneId
    )

/**
 * Converts a [DateTimeTz] to an [ZonedDateTime], preserving the time zone offset.
 */
fun DateTimeTz.tzDateTimeToZoned(): ZonedDateTime {
    // Klock keeps the offset in minutes, so -300 becomes -18000 seconds. ofTotalSeconds throws
    // beyond ±18 hours.
    val zoneOffset = ZoneOffset.ofTotalSeconds(offset.totalMinutesInt * 60)
    val zoneId = ZoneId.ofOffset("", zoneOffset)
    // Milliseconds become nanoseconds: 250 ms gives 250,000,000.
    return ZonedDateTime.of(
        yearInt,
        month.index1,
        dayOfMonth,
        hours,
        minutes,
        seconds,
        milliseconds * 1000000,
        zoneId
    )
}

/**
 * Converts a Klock [DateTime] to an [ZonedDateTime] at UTC.
 */
fun DateTime.klockDateTimeToZonedUtc(): ZonedDateTime =
    ZonedDateTime.of(
        yearInt,
        month.index1,
        dayOfMonth,
        hours,
        minutes,
        seconds,
        (milliseconds * 1000000),
        utcZoneId
    )
