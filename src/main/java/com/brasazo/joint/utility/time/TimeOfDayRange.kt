package com.brasazo.joint.utility.time

import com.soywiz.klock.DateTime
import com.soywiz.klock.Time

/**
 * Instances come only from create or fromMillis.
 */
public class TimeOfDayRange private constructor(
  private val _from: Double,
  private val _to: Double,
) {

  private val spansMidnight get() = Time.b(_to, _from) < 0
  private val isWholeDay get() = Time.f(_to, _from)

  /**
   * includesMs sets whether _from itself matches; includesMss does the same for _to.
   */
  fun contains(
    time: Double,
    includesMs: Boolean,
    includesMss: Boolean,
  ): Boolean {
    when {
      // Equal bounds only contain the start itself
      isWholeDay -> return Time.f(time, _from)
      // When spansMidnight holds, matching either bound is enough.
      spansMidnight -> if (isAfterBound(time, _from, includesMs) || isBeforeBound(time, _to, includesMss)) return true
      isAfterBound(time, _from, includesMs) && isBeforeBound(time, _to, includesMss) -> return true
    }
    return false
  }

  /**
   * Both bounds are inclusive by default.
   */
  fun containsTimestamp(
    timestamp: Double,
    includesMs: Boolean = true,
    includesMss: Boolean = true,
  ): Boolean =
    contains(DateTime.U(DateTime.I(timestamp).h()), includesMs, includesMss)

  private fun isAfterBound(
    lhs: Double,
    rhs: Double,
    isInclusive: Boolean,
  ): Boolean =
    if (isInclusive) Time.b(lhs, rhs) >= 0 else Time.b(lhs, rhs) > 0

  private fun isBeforeBound(
    lhs: Double,
    rhs: Double,
    isInclusive: Boolean,
  ): Boolean =
    if (isInclusive) Time.b(lhs, rhs) <= 0 else Time.b(lhs, rhs) < 0

  /**
   * compareTo makes NaN equal to NaN and tells 0.0 from -0.0, matching Double.hashCode.
   */
  override fun equals(other: Any?): Boolean =
    this === other || other is TimeOfDayRange && _from.compareTo(other._from) == 0 && _to.compareTo(other._to) == 0

  override fun hashCode(): Int {
    var result = _from.hashCode()
    result = 31 * result + _to.hashCode()
    return result
  }

  override fun toString(): String =
    "TimeOfDayRange(_from=${Time.m(_from)}, _to=${Time.m(_to)})"

  public companion object {
    public fun create(
      fromHour: Int,
      toHour: Int,
      fromMinute: Int = 0,
      toMinute: Int = 0,
    ): TimeOfDayRange =
      fromMillis(
        from = Time.a.b(
          fromHour,
          fromMinute,
        ),
        to = Time.a.b(
          toHour,
          toMinute,
        ),
      )

    /**
     * from and to are stored without checks.
     */
    public fun fromMillis(
      from: Double,
      to: Double,
    ): TimeOfDayRange =
      TimeOfDayRange(_from = from, _to = to)
  }
}
