package unnamed

import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import com.soywiz.klock.DateTimeRange
import com.soywiz.klock.TimeSpan

/**
 * One practitioner's product with its open time ranges on a day, as the booking flow's
 * availability call returns it; [interval] is the length of one appointment slot.
 */
data class BookingAvailability(
    val productId: ProductId,
    val practitionerId: PractitionerId,
    val maxMemberCount: Int,
    val interval: TimeSpan,
    val rangeList: List<DateTimeRange>
) : SlotSchedule {
    override fun dateRanges(): List<DateTimeRange> = rangeList

    override fun slotLength(): TimeSpan = interval

    override fun productId(): ProductId = productId
}
