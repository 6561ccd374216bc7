package com.brasazo.joint.utility.time

import com.soywiz.klock.Date
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeRange
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.TimezoneOffset
import com.soywiz.klock.c
import kotlin.text.j
import unnamed.Clock

/**
 * Fine.
 */
public fun DateTimeTz.toDateLocal(): Int =
  DateTime.n(o())

/**
 * A null millis gives null instead of a DateTime.
 */
public fun toDateTimeOrNull(millis: Long?): DateTime? =
  millis?.let { DateTime.c(DateTime.a.g(it)) }

public fun startOfDayMillis(date: Int): Double {
  val dateTime = DateTime.a.a(Date.o(date), Date.n(date), Date.k(date), 0, 0, 0, 0)
  return DateTimeTz.a.a(dateTime, TimezoneOffset.a.b(dateTime)).o()
}

public val todayDay: Int
  get() = DateTime.n(DateTime.a.o().h())

public fun Long.toMillisDouble(): Double {
  val millis = toDouble()
  TimeSpan.f(millis)
  return millis
}

public fun millisOrDefault(millis: Long?, fallback: Double): Double =
  millis?.toMillisDouble() ?: fallback

/**
 * True when [timestamp] is set and [maxAgeMillis] after it has not yet passed.
 */
public fun isRecent(timestamp: Long?, maxAgeMillis: Long): Boolean =
  timestamp?.takeIf { it + maxAgeMillis >= Clock.currentTimeMillis() } != null

/**
 * The result runs from the earlier d() to the later i() of the two ranges, whether or not they
 * overlap.
 */
public fun DateTimeRange.union(other: DateTimeRange): DateTimeRange =
  DateTimeRange(earlierOf(d(), other.d()), laterOf(i(), other.i()))

/**
 * On a tie rhs is returned; laterOf does the same.
 */
public fun earlierOf(lhs: Double, rhs: Double): Double =
  if (DateTime.f(lhs, rhs) >= 0) rhs else lhs

public fun laterOf(lhs: Double, rhs: Double): Double =
  if (DateTime.f(lhs, rhs) <= 0) rhs else lhs

public fun DateTimeRange.difference(
  range: DateTimeRange?,
  isLeading: Boolean,
): DateTimeRange? =
  if (isLeading) leadingDifference(range) else trailingDifference(range)

public fun DateTimeRange.leadingDifference(range: DateTimeRange?): DateTimeRange? {
  // A null range leaves this range unchanged.
  if (range == null || DateTime.f(range.d(), i()) >= 0) {
    return this
  }

  // Null means nothing of this range is left.
  return if (DateTime.f(range.d(), d()) <= 0) {
    null
  } else {
    DateTimeRange(from = d(), to = range.d())
  }
}

public fun DateTimeRange.trailingDifference(range: DateTimeRange?): DateTimeRange? {
  if (range == null || DateTime.f(range.i(), d()) <= 0) {
    return this
  }

  return if (DateTime.f(range.i(), i()) >= 0) {
    null
  } else {
    DateTimeRange(from = range.i(), to = i())
  }
}

public fun DateTimeRange.extendStart(duration: Double): DateTimeRange {
  // A failed check throws IllegalArgumentException before any range is built.
  require(TimeSpan.d(duration, TimeSpan.c.c(0)) >= 0) { "Failed requirement." }
  return DateTimeRange(DateTime.g0(d(), duration), i())
}

public fun relativeDayLabel(dayInt: Int): CharSequence {
  // todayDay reads the clock on each access, so it is read once to test both labels against the
  // same day.
  val today = todayDay
  val label = when {
    Date.h(dayInt, today) -> "Today"
    Date.h(dayInt, c.a(today, TimeSpan.c.a(1))) -> "Tomorrow"
    else -> j.s(Date.l(dayInt).f())
  }
  // formatDateLabel ends with a space, so the result also does.
  return "$label, ${formatDateLabel(dayInt)}"
}

public val Double.dayOfMonth: Int
  get() = DateTime.n(DateTime.I(this).h())

public fun formatDateLabel(dayInt: Int): CharSequence {
  val monthLabel = j.s(Date.m(dayInt).m())
  val dayLabel = Date.k(dayInt).toString()
  return "$monthLabel $dayLabel "
}
