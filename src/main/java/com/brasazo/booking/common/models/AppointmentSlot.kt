package com.brasazo.booking.common.models

import android.os.Parcelable
import com.brasazo.joint.model.ids.ProductId
import com.brasazo.utility.time.ZonedDateTimeRange
import kotlinx.parcelize.Parcelize
import org.threeten.bp.ZonedDateTime

/**
 * An open appointment time of one product, in threeten zoned times (the booking screens' form of
 * [unnamed.BookingSlot]); handed between screens in their arguments.
 */
@Parcelize
data class AppointmentSlot(val productId: ProductId, val timeRange: ZonedDateTimeRange) : Parcelable {
    val startTime: ZonedDateTime get() = timeRange.start

    val endTime: ZonedDateTime get() = timeRange.end
}
