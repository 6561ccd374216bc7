/*
 * Models a daily window between two clock times and tests whether a time, or the local clock time
 * of an instant, falls inside it. A start later than the end wraps past midnight, and equal bounds
 * cover the whole day. Both contains overloads rely on the bound helpers, which apply each edge's
 * inclusiveness.
 */
package com.brasazo.joint.utility.time

import com.soywiz.klock.DateTime
import com.soywiz.klock.Time

/**
 * Instances come only from create or fromTimes.
 */
public class TimeOfDayRange private constructor(
  private val _from: Time,
  private val _to: Time,
) {

  /**
   * Example: 22:00 to 06:00 has _to < _from, so the window wraps past midnight.
   */
  private val spansMidnight get() = _to < _from
  private val isWholeDay get() = _to == _from

  /**
   * inclusiveStart sets whether _from itself matches; inclusiveEnd does the same for _to.
   */
  fun contains(
    time: Time,
    inclusiveStart: Boolean,
    inclusiveEnd: Boolean,
  ): Boolean {
    when {
      // Equal bounds cover the whole day
      isWholeDay -> return true
      // A wrapped window matches either side of midnight: with 22:00–06:00, 23:00 passes the start
      // check and 05:00 passes the end check.
      spansMidnight -> if (isAfterBound(time, _from, inclusiveStart) || isBeforeBound(time, _to, inclusiveEnd)) return true
      // A plain window needs both checks, so 09:00–17:00 matches 12:00 but not 18:00.
      isAfterBound(time, _from, inclusiveStart) && isBeforeBound(time, _to, inclusiveEnd) -> return true
    }
    return false
  }

  /**
   * Tests the instant's local clock time, with both edges inclusive by default.
   */
  fun contains(
    timestamp: DateTime,
    inclusiveStart: Boolean = true,
    inclusiveEnd: Boolean = true,
  ): Boolean =
    contains(timestamp.local.local.time, inclusiveStart, inclusiveEnd)

  private fun isAfterBound(
    lhs: Time,
    rhs: Time,
    isInclusive: Boolean,
  ): Boolean =
    if (isInclusive) lhs >= rhs else lhs > rhs

  private fun isBeforeBound(
    lhs: Time,
    rhs: Time,
    isInclusive: Boolean,
  ): Boolean =
    if (isInclusive) lhs <= rhs else lhs < rhs

  /**
   * Equal when both bounds are equal, matching hashCode.
   */
  override fun equals(other: Any?): Boolean =
    this === other || other is TimeOfDayRange && _from == other._from && _to == other._to

  override fun hashCode(): Int {
    var result = _from.hashCode()
    result = 31 * result + _to.hashCode()
    return result
  }

  override fun toString(): String =
    "TimeOfDayRange(_from=$_from, _to=$_to)"

  public companion object {
    /**
     * Minutes default to zero, so create(9, 17) spans 09:00 to 17:00.
     */
    public fun create(
      fromHour: Int,
      toHour: Int,
      fromMinute: Int = 0,
      toMinute: Int = 0,
    ): TimeOfDayRange =
      fromTimes(
        from = Time(
          fromHour,
          fromMinute,
        ),
        to = Time(
          toHour,
          toMinute,
        ),
      )

    public fun fromTimes(
      from: Time,
      to: Time,
    ): TimeOfDayRange =
      TimeOfDayRange(_from = from, _to = to)
  }
}
