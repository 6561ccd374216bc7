/*
 * Bridges BookingRepo methods to callers that use threeten dates and AppointmentSlot, converting
 * each argument to the repo's own type before the call and converting the repo's result back
 * afterwards.
 */
package com.brasazo.core.data.repos.booking

import com.brasazo.booking.common.models.AppointmentSlot
import com.brasazo.joint.model.ids.ProductId
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime
import unnamed.toAppointmentSlot
import unnamed.toBookingSlot
import unnamed.toKlockDate
import unnamed.toKlockDateTime

suspend fun BookingRepo.getAppointmentSlotCompat(productId: ProductId, startTime: ZonedDateTime): AppointmentSlot? {
    return getAppointmentSlot(productId, startTime.toKlockDateTime()).toAppointmentSlot()
}

suspend fun BookingRepo.getAvailableSlotsCompat(productId: ProductId, date: LocalDate): List<AppointmentSlot> {
    // Map keeps the repo's order and count, converting each slot separately.
    return getAvailableSlots(productId, date.toKlockDate()).map { it.toAppointmentSlot() }
}

suspend fun BookingRepo.verifyAppointmentSlotAvailable(slot: AppointmentSlot): AppointmentSlot? {
    // The slot is sent as a booking slot, and the repo's answer comes back as an AppointmentSlot.
    return verifyBookingSlotAvailable(slot.toBookingSlot()).toAppointmentSlot()
}
