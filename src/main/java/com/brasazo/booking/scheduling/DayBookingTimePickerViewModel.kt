package com.brasazo.booking.scheduling

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brasazo.booking.common.models.AppointmentSlot
import com.brasazo.core.data.model.AppointmentRequest
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.booking.getAvailableSlotsCompat
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.rules.appointmentPrivacy
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.PractitionerId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

/**
 * The day/time picker sheet's data: which days within the search window have open times for the
 * practitioner's product, the slots of the chosen day, and booking one of them.
 */
class DayBookingTimePickerViewModel(
    private val bookingRepo: BookingRepo,
    private val practitionerRepo: PractitionerRepo,
    private val userRepo: UserRepo,
    private val searchDays: Int,
) : ViewModel() {

    private val stateFlow = MutableStateFlow<DayBookingState?>(null)
    val state: StateFlow<DayBookingState?> get() = stateFlow

    private val selectedSlotFlow = MutableStateFlow<AppointmentSlot?>(null)

    /** The slot last booked from the sheet. */
    val selectedSlot: StateFlow<AppointmentSlot?> get() = selectedSlotFlow

    private var availableDates: List<SelectedDate> = emptyList()

    /** The days from today on, within the search window, on which the practitioner has open slots. */
    suspend fun fetchDates(practitionerId: PractitionerId?) {
        val productId = practitionerId?.let { bookingRepo.getDefaultProductId(it) } ?: return
        val today = LocalDate.now()
        availableDates = (0 until searchDays).map { today.plusDays(it.toLong()) }
            .filter { day -> openSlots(bookingRepo.getAvailableSlotsCompat(productId, day)).isNotEmpty() }
            .map { SelectedDate.of(it) }
    }

    fun isDayAvailable(date: SelectedDate): Boolean = date in availableDates

    /**
     * Shows [date]'s slots, or the first open day's when no day is given. The neighbouring open
     * days are the ones the previous and next buttons step to.
     */
    suspend fun fetchSlots(practitionerId: PractitionerId?, date: SelectedDate?) {
        val practitioner = practitionerId?.let { practitionerRepo.getPractitionerById(it) } ?: return
        if (availableDates.isEmpty()) fetchDates(practitionerId)
        val day = date ?: availableDates.firstOrNull()
        val product = bookingRepo.getCachedProductInfo(practitionerId)
        val slots = if (day != null && product != null) {
            openSlots(bookingRepo.getAvailableSlotsCompat(product.productId, day.localDate))
        } else {
            emptyList()
        }
        stateFlow.value = DayBookingState(
            practitioner = practitioner,
            date = day,
            hasPrevious = day != null && availableDates.any { it.value < day.value },
            hasNext = day != null && availableDates.any { it.value > day.value },
            isEmpty = availableDates.isEmpty(),
            isAvailable = slots.isNotEmpty(),
            slotSummary = DayBookingState.SlotSummary(slots.size, product?.rate),
            slots = slots,
        )
    }

    /** Only slots that have not started yet can be booked. */
    private fun openSlots(slots: List<AppointmentSlot>): List<AppointmentSlot> {
        val now = ZonedDateTime.now()
        return slots.filter { it.startTime.isAfter(now) }
    }

    /**
     * Books [selectedSlot] with the practitioner, with the privacy the member's state allows.
     * [needId] and [appointmentId] name what the booking answers, when the sheet was opened for one.
     */
    suspend fun bookAppointment(
        practitionerId: PractitionerId,
        selectedSlot: AppointmentSlot,
        needId: Long?,
        appointmentId: AppointmentId?,
    ): Appointment {
        val practitioner = practitionerRepo.getPractitionerById(practitionerId)
            ?: throw IllegalStateException("Practitioner $practitionerId not found (need=$needId, appointment=$appointmentId)")
        val privacy = practitioner.appointmentPrivacy(userRepo.refreshUser())
        return bookingRepo.bookAppointment(AppointmentRequest(selectedSlot, privacy)).also {
            selectedSlotFlow.value = selectedSlot
        }
    }

    fun clear() {
        stateFlow.value = null
        selectedSlotFlow.value = null
        availableDates = emptyList()
    }

    /** Makes the sheet's view model from the repositories the sheet is given. */
    class Factory(
        private val bookingRepo: BookingRepo,
        private val practitionerRepo: PractitionerRepo,
        private val userRepo: UserRepo,
        private val searchDays: Int,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            DayBookingTimePickerViewModel(bookingRepo, practitionerRepo, userRepo, searchDays) as T
    }
}
