/*
 * Helpers that convert between klock dates, instants and millisecond values, compare and combine
 * DateTimeRange values, and build day labels. Day boundaries and labels use the device's local
 * time zone, while leadingDifference and trailingDifference trim a range against another range
 * from one side.
 */
package com.brasazo.joint.utility.time

import com.soywiz.klock.Date
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeRange
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.TimezoneOffset
import com.soywiz.klock.days
import com.soywiz.klock.plus

public fun DateTimeTz.toDateLocal(): Date =
  local.date

public fun toDateTimeOrNull(millis: Long?): DateTime? =
  millis?.let { DateTime.fromUnix(it) }

public fun startOfDay(date: Date): DateTime {
  val dateTime = DateTime(date.year, date.month, date.day, 0, 0, 0, 0)
  // Local midnight of the date is paired with the device's offset at that moment and then
  // converted to UTC.
  return DateTimeTz.local(dateTime, TimezoneOffset.local(dateTime)).utc
}

public fun todayDay(): Date = DateTime.nowLocal().local.date

public fun Long.millisToTimeSpan(): TimeSpan = TimeSpan(toDouble())

public fun millisOrDefault(millis: Long?, fallback: TimeSpan): TimeSpan =
  millis?.millisToTimeSpan() ?: fallback

/**
 * True when [timestamp] is set and [maxAgeMillis] after it has not yet passed.
 */
public fun isRecent(timestamp: Long?, maxAgeMillis: Long): Boolean =
  timestamp?.takeIf { it + maxAgeMillis >= System.currentTimeMillis() } != null

/**
 * The result runs from the earlier start to the later end of the two ranges, whether or not they
 * overlap.
 */
public fun DateTimeRange.union(other: DateTimeRange): DateTimeRange =
  DateTimeRange(earlierOf(from, other.from), laterOf(to, other.to))

public fun earlierOf(lhs: DateTime, rhs: DateTime): DateTime =
  if (lhs >= rhs) rhs else lhs

public fun laterOf(lhs: DateTime, rhs: DateTime): DateTime =
  if (lhs <= rhs) rhs else lhs

public fun DateTimeRange.difference(
  range: DateTimeRange?,
  isLeading: Boolean,
): DateTimeRange? =
  if (isLeading) leadingDifference(range) else trailingDifference(range)

public fun DateTimeRange.leadingDifference(range: DateTimeRange?): DateTimeRange? {
  // Keeps only the part of this range before range.from. For this 10:00–12:00, a range starting at
  // 11:00 gives 10:00–11:00, one starting at 09:00 gives null, and one starting at 12:00 or later
  // leaves this unchanged.
  if (range == null || range.from >= to) {
    return this
  }

  return if (range.from <= from) {
    null
  } else {
    DateTimeRange(from = from, to = range.from)
  }
}

public fun DateTimeRange.trailingDifference(range: DateTimeRange?): DateTimeRange? {
  // Mirrors leadingDifference by keeping the part after range.to, so 10:00–12:00 against a range
  // ending at 11:00 gives 11:00–12:00.
  if (range == null || range.to <= from) {
    return this
  }

  return if (range.to >= to) {
    null
  } else {
    DateTimeRange(from = range.to, to = to)
  }
}

public fun DateTimeRange.extendStart(duration: TimeSpan): DateTimeRange {
  // A negative duration throws IllegalArgumentException instead of shortening the range.
  require(duration >= TimeSpan.ZERO) { "Failed requirement." }
  return DateTimeRange(from - duration, to)
}

public val Date.relativeDayLabel: CharSequence get() {
  val today = todayDay()
  val label = when {
    this == today -> "Today"
    // Any other date, past or later, uses its localized weekday name with the first letter
    // capitalized.
    this == today + 1.days -> "Tomorrow"
    else -> dayOfWeek.localName.replaceFirstChar { it.titlecase() }
  }
  return "$label, ${formatDateLabel(this)}"
}

public val Double.dayOfMonth: Int
  get() = DateTime(this).local.dayOfMonth

public fun formatDateLabel(date: Date): CharSequence {
  val monthLabel = date.month.localName.replaceFirstChar { it.titlecase() }
  val dayLabel = date.day.toString()
  // The label keeps a trailing space.
  return "$monthLabel $dayLabel "
}

/** Start of this calendar day in the device's time zone. */
public fun Date.toDateTime(): DateTime = startOfDay(this)

/** The calendar day this instant falls on in the device's time zone. */
public fun DateTime.toLocalDate(): Date = local.toDateLocal()

public fun DateTime.toDate(): Date = toLocalDate()
