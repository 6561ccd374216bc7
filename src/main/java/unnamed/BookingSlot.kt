package unnamed

import com.brasazo.joint.model.ids.ProductId
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeRange

/**
 * An open appointment time of one product.
 */
data class BookingSlot(val productId: ProductId, val timeRange: DateTimeRange) {
    val startTime: DateTime get() = timeRange.from

    val endTime: DateTime get() = timeRange.to
}
