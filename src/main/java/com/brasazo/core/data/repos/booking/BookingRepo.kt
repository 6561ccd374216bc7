package com.brasazo.core.data.repos.booking

import com.brasazo.core.data.model.AppointmentRequest
import com.brasazo.joint.api.model.booking.MemberAvailabilityTimeframeApiBody
import com.brasazo.joint.model.ProductInfo
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import com.soywiz.klock.Date
import com.soywiz.klock.DateTime
import unnamed.BookingSlot

/**
 * Practitioners' products and their open appointment times, and booking one of them.
 */
interface BookingRepo {
    suspend fun getCachedProductInfo(practitionerId: PractitionerId): ProductInfo?

    suspend fun getProductInfo(productId: ProductId): ProductInfo?

    /**
     * Drops the cached products and times.
     */
    suspend fun refresh()

    suspend fun getAppointmentSlot(productId: ProductId, startTime: DateTime): BookingSlot?

    suspend fun getAvailableSlots(productId: ProductId, date: Date): List<BookingSlot>

    suspend fun getDefaultProductId(practitionerId: PractitionerId): ProductId?

    suspend fun getProductByVertical(practitionerId: PractitionerId, vertical: String): ProductInfo?

    suspend fun bookAppointment(request: AppointmentRequest): Appointment

    /**
     * Starts loading the open times from [date] on in the background.
     */
    fun primeAvailabilityCache(date: Date)

    /**
     * Asks to be told when the practitioner has times in [availabilities], meant in the member's
     * [memberTimezone]; returns the message to show.
     */
    suspend fun requestAvailabilityNotification(practitionerId: PractitionerId, memberTimezone: String, availabilities: List<MemberAvailabilityTimeframeApiBody>): String

    /**
     * Starts loading these practitioners' products in the background.
     */
    fun prefetchPractitioners(practitionerIds: List<PractitionerId>)

    /**
     * The same slot fetched again, or null when it is no longer open.
     */
    suspend fun verifyBookingSlotAvailable(slot: BookingSlot): BookingSlot?
}
