/*
 * Holds the state of one booking flow: a cached booking context for a single practitioner, the
 * chosen appointment slot, a booking state and a caller-supplied timestamp. getBookingContext
 * returns the cached context, or builds one through readBookingContext from the user,
 * practitioner, booking and payment repos while holding a mutex. setAppointmentSlot needs a
 * context to exist, verifies the slot with the booking repo and records PENDING or UNAVAILABLE.
 * bookSelectedAppointment then books the stored slot and marks it COMPLETED. setCompleted and
 * clear reset the flow, and only clear also drops the timestamp.
 */
package com.brasazo.booking

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.brasazo.android.member.R
import com.brasazo.booking.common.models.AppointmentSlot
import com.brasazo.core.data.model.AppointmentRequest
import com.brasazo.core.data.model.BookingContext
import com.brasazo.core.data.model.errors.AppointmentNotAvailableException
import com.brasazo.core.data.model.errors.PractitionerNotAvailableException
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.booking.verifyAppointmentSlotAvailable
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.rules.appointmentPrivacy
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.utility.LocalDateRange
import kotlinx.coroutines.sync.Mutex
import org.threeten.bp.LocalDate
import unnamed.Logger2

class BookingViewModel(
    application: Application,
    private val practitionerRepo: PractitionerRepo,
    private val bookingRepo: BookingRepo,
    private val userRepo: UserRepo,
    private val paymentRepo: PaymentRepo,
) : AndroidViewModel(application) {

    /**
     * A null state means no slot has been verified or booked in the current flow.
     */
    enum class BookingState { PENDING, COMPLETED, UNAVAILABLE }

    private var bookingContext: BookingContext? = null
    private var selectedAppointmentSlot: AppointmentSlot? = null
    private var bookingState: BookingState? = null
    private var _timeStamp: Long? = null
    private val contextMutex = Mutex()

    /**
     * Returns the context only when it belongs to the given practitioner, so a context cached for
     * another practitioner counts as a miss.
     */
    private fun contextForPractitioner(context: BookingContext?, id: PractitionerId) =
        context?.takeIf { it.practitioner.practitionerId == id }

    suspend fun getBookingContext(
        practitionerId: PractitionerId,
        refresh: Boolean = false,
        vertical: String? = null
    ): BookingContext {
        Logger2.e("getBookingContext, pract id=${practitionerId.id} refresh=$refresh")
        /* If a booking context exists for the practitioner and no
         * refresh was requested, return it without regenerating the
         * booking context.
         */
        bookingContext?.nullIfMatching { refresh }?.let { cachedContext ->
            contextForPractitioner(cachedContext, practitionerId)?.let { return it }
        }
        // There is no cached booking context for this practitioner, so read data from the APIs
        contextMutex.lock(null)
        // The cache is checked a second time under the lock because another coroutine may have
        // built the context while this one waited.
        try {
            // Ensure that no context was generated while waiting for lock
            bookingContext?.nullIfMatching { refresh }?.let { cachedContext ->
                contextForPractitioner(cachedContext, practitionerId)?.let { return it }
            }
            // The new context replaces any cached one, including a context cached for a different
            // practitioner.
            return readBookingContext(practitionerId, vertical).also { bookingContext = it }
        } finally {
            contextMutex.unlock(null)
        }
    }

    suspend fun setAppointmentSlot(
        appointmentSlot: AppointmentSlot,
        timeStamp: Long?
    ): AppointmentSlot? {
        // A null timestamp keeps the previously stored value rather than clearing it.
        if (timeStamp != null) {
            _timeStamp = timeStamp
        }
        bookingContext
            ?: throw IllegalStateException("A practitioner has not been selected")
        // Throws IllegalStateException when the slot's product differs from the context's product;
        // if the context has no product, only a slot with a null productId passes.
        check(appointmentSlot.productId == bookingContext?.product?.productId) {
            "ProductId mismatch, current=${bookingContext?.product?.productId} requested=${appointmentSlot.productId}"
        }
        // Re-selecting the slot that was just booked returns null and skips verification.
        if (appointmentSlot == selectedAppointmentSlot && bookingState == BookingState.COMPLETED)
            return null

        return try {
            // The slot returned by the repo, not the argument, becomes the selected slot.
            bookingRepo.verifyAppointmentSlotAvailable(appointmentSlot).also {
                selectedAppointmentSlot = it
                bookingState = BookingState.PENDING
            }
        } catch (e: AppointmentNotAvailableException) {
            // The rejected slot is still recorded as selected before the exception is rethrown to
            // the caller.
            bookingState = BookingState.UNAVAILABLE
            selectedAppointmentSlot = appointmentSlot
            throw e
        }
    }

    suspend fun bookSelectedAppointment(): Appointment {
        val context =
            bookingContext ?: throw IllegalStateException("Practitioner not set")
        val slot =
            selectedAppointmentSlot ?: throw IllegalStateException("Appointment slot not selected")
        val appointment = bookingRepo.bookAppointment(
            AppointmentRequest(
                slot = slot, privacy = context.appointmentPrivacy()
            )
        )
        // Reached only if bookAppointment returns, so a failed booking leaves the state and the
        // slot unchanged.
        bookingState = BookingState.COMPLETED
        return appointment
    }

    /**
     * Resets under the same mutex as getBookingContext, so a context build that is in progress
     * cannot be wiped halfway; the timestamp is kept.
     */
    suspend fun setCompleted() {
        contextMutex.lock(null)
        try {
            bookingContext = null
            selectedAppointmentSlot = null
            bookingState = null
        } finally {
            contextMutex.unlock(null)
        }
    }

    /**
     * Unlike setCompleted, this does not take the mutex and also clears the timestamp.
     */
    fun clear() {
        bookingContext = null
        selectedAppointmentSlot = null
        bookingState = null
        _timeStamp = null
    }

    val selectedPractitioner: Practitioner? get() = bookingContext?.practitioner
    val selectedSlot: AppointmentSlot? get() = selectedAppointmentSlot
    val timeStamp: Long? get() = _timeStamp

    private suspend fun readBookingContext(
        practitionerId: PractitionerId,
        vertical: String?
    ): BookingContext {
        Logger2.e("readingBookingContext")
        val userDetails = userRepo.getAccountSettings()

        val practitioner = practitionerRepo.getPractitionerById(practitionerId)
            ?: throw PractitionerNotAvailableException(practitionerId)

        // A product looked up by vertical wins; when there is no vertical or that lookup gives
        // null, the default product is used, and the result may still be null.
        val product = vertical?.let { bookingRepo.getProductByVertical(practitionerId, it) }
            ?: bookingRepo.getDefaultProductId(practitionerId)?.let { bookingRepo.getProductInfo(it) }

        // The search window starts today and spans the number of days set in the
        // booking_search_max_days resource.
        val bookingSearchWindow = LocalDateRange(
            start = LocalDate.now(),
            totalDays = getApplication<Application>().resources.getInteger(R.integer.booking_search_max_days)
        )

        // Payment connect info is fetched only for non-enterprise users; enterprise users get a
        // null paymentStatus.
        val connectInfo = userDetails.nullIfMatching { it.isEnterprise }
            ?.let { paymentRepo.getConnectInfo() }

        return BookingContext(
            practitioner = practitioner,
            userDetails = userDetails,
            product = product,
            dateRange = bookingSearchWindow,
            paymentStatus = connectInfo
        ).also {
            // A previously selected slot is dropped when its product does not match the new
            // context's product, which keeps the productId check in setAppointmentSlot consistent.
            if (it.product?.productId != selectedAppointmentSlot?.productId) {
                selectedAppointmentSlot = null
            }
        }
    }
}
