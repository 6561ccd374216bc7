package com.brasazo.joint.api.types

import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.TimezoneOffset

/**
 * Convert a [DateTimeTz] to an [ApiDateTime]
 */
fun DateTimeTz.toApiDateTime(): ApiDateTime {
    val dateTime = this.toOffset(TimeSpan.ZERO)
    return ApiDateTime(
        dateTime.yearInt,
        dateTime.month1,
        dateTime.dayOfMonth,
        dateTime.hours,
        dateTime.minutes,
        dateTime.seconds
    )
}

/**
 * Parse an [ApiDateTime] from a string
 */
fun String.parseApiDateTime() =
    ApiDateTime.parse(this)

/**
 * Parse an [ApiDateTime] from a string if possible
 */
fun String.parseApiDateTimeOrNull() =
    try {
        // Throwable is caught, so a pattern mismatch and an out-of-range field both give null.
        ApiDateTime.parse(this)
    } catch (e: Throwable) {
        // The cause is dropped; use parseApiDateTime when the error is needed.
        null
    }

/**
 * Convert an [ApiDateTime] to a [DateTime]
 */
fun ApiDateTime.toDateTime(): DateTime =
    DateTime(year, month, day, hour, minute, second, 0)

/**
 * Convert an [ApiDateTime] to a [DateTimeTz]
 */
fun ApiDateTime.toDateTimeTz(): DateTimeTz =
    DateTimeTz.utc(DateTime(year, month, day, hour, minute, second, 0), TimezoneOffset(0.0))
