/*
 * Fetches one product's availability between two timestamps, converts each response entry with
 * apiConverter to a BookingSlot and logs the count; date is used only in that log line.
 */
package com.brasazo.core.data.repos.booking

import com.brasazo.joint.model.ids.ProductId
import com.soywiz.klock.Date
import unnamed.BookingSlot
import unnamed.Logger2
import unnamed.urlEncodedDateTime

private suspend fun BookingRepoImplK.readAvailabilitySlots(
    productId: ProductId,
    startTime: Double,
    endTime: Double,
    date: Date
): List<BookingSlot> {
    // The Double times go out in their urlEncodedDateTime form, and the product id's value is sent
    // as providerId.
    val apiResponse = bookingService.getAvailability(
        providerId = productId.value,
        start = startTime.urlEncodedDateTime, end = endTime.urlEncodedDateTime
    ).data

    val slots = apiResponse.map { resp -> apiConverter.toBookingSlot(productId, resp) }
    Logger2.info("++ Read slots from availability end point for date=${date}, productId=${productId} num=${slots.size}")
    return slots
}
