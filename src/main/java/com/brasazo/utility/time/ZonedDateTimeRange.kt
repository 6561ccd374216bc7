package com.brasazo.utility.time

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import unnamed.ClosedRangeLike

/** A span of time between two zoned instants, such as an appointment's start and end. */
@Parcelize
data class ZonedDateTimeRange(
    override val start: ZonedDateTime,
    val end: ZonedDateTime,
) : ClosedRangeLike<ZonedDateTime>, Parcelable {
    override val endInclusive: ZonedDateTime
        get() = end

    val duration: Duration
        get() = Duration.between(start, end)
}
