package com.brasazo.utility.time

import com.soywiz.klock.DateTimeRange
import unnamed.klockDateTimeToZonedUtc
import unnamed.toKlockDateTime

/** Convert a [ZonedDateTimeRange] to [DateTimeRange]. */
fun ZonedDateTimeRange.toDateTimeRange() = DateTimeRange(
    start.toKlockDateTime(),
    endInclusive.toKlockDateTime()
)

/** Convert a Klock [DateTimeRange] to [ZonedDateTimeRange]. */
fun DateTimeRange.toZonedDateTimeRange() = ZonedDateTimeRange(
    from.klockDateTimeToZonedUtc(),
    to.klockDateTimeToZonedUtc()
)
