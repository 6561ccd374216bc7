package unnamed

import com.brasazo.joint.model.ids.ProductId
import com.soywiz.klock.DateTimeRange
import com.soywiz.klock.TimeSpan

/**
 * A product's open time ranges, cut into slots of one length (see toBookingSlots).
 */
interface SlotSchedule {
    fun dateRanges(): List<DateTimeRange>

    fun slotLength(): TimeSpan

    fun productId(): ProductId
}
