package com.brasazo.core.data.repos.booking

import com.soywiz.klock.DateTimeRange
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import unnamed.BookingSlot
import unnamed.SlotSchedule

// Splits every date range into consecutive slots of slotLength().
fun SlotSchedule.toBookingSlots(): Flow<BookingSlot> = flow {
    dateRanges().forEach { range ->
        var start = range.from
        while (start + slotLength() <= range.to) {
            // Only whole slots ending by range.to are emitted: 9:00–10:00 with 25-minute slots gives 9:00
            // and 9:25.
            val end = start + slotLength()
            val slot = BookingSlot(productId(), DateTimeRange(start, end))

            emit(slot)
            start = end
        }
    }
}
