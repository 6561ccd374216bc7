package com.brasazo.booking.profile

import android.app.Application
import com.brasazo.android.member.R
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.practitioner.Practitioner
import java.util.TimeZone
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.cancellation.CancellationException
import unnamed.Logger
import unnamed.PhoneNumber

/**
 * The availability request screen's work: the practitioner, the member's phone number (read and
 * saved), the time zone the times are meant in, and sending the request.
 */
class PractitionerAvailabilityViewModel(
    private val application: Application,
    private val bookingRepo: BookingRepo,
    private val practitionerRepo: PractitionerRepo,
    private val userRepo: UserRepo,
    private val phoneNumberFormatter: PhoneNumberFormatterLib,
) {
    private val savingEnabled = MutableStateFlow(true)

    /** False while the member's number is missing, unreadable or could not be saved. */
    val isValidPhone: Flow<Boolean> get() = savingEnabled

    private val timeZoneIds: List<String> by lazy {
        (listOf(TimeZone.getDefault().id) + application.resources.getStringArray(R.array.availability_request_time_zones)).distinct()
    }

    private var selectedTimeZone: String = TimeZone.getDefault().id

    suspend fun getPractitioner(id: PractitionerId?): Practitioner? =
        id?.let { practitionerRepo.getPractitionerById(it) }

    /** The member's stored number as shown to them, or null when there is none. */
    suspend fun getUserPhoneNumber(): CharSequence? =
        userRepo.getAccountSettings().phoneNumber?.let { phoneNumberFormatter.format(it) }

    fun setSavingEnabled(enabled: Boolean) {
        savingEnabled.value = enabled
    }

    fun getDropdownOptions(): List<String> = timeZoneIds.map { displayName(it) }

    fun getSelectedDropdownOption(): String = displayName(selectedTimeZone)

    fun setSelectedDropdown(option: String) {
        timeZoneIds.firstOrNull { displayName(it) == option }?.let { selectedTimeZone = it }
    }

    private fun displayName(id: String): String =
        "${TimeZone.getTimeZone(id).getDisplayName(false, TimeZone.LONG)} ($id)"

    suspend fun updatePhoneNumber(phoneNumber: PhoneNumber) {
        userRepo.updateAccountSettings { copy(phoneNumber = phoneNumber) }
    }

    /** Sends the complete [times] in the chosen time zone; a failure is reported, not thrown. */
    suspend fun sendAvailabilityRequest(practitionerId: PractitionerId, times: List<TimeSlot>): SendResult =
        try {
            val message = bookingRepo.requestAvailabilityNotification(
                practitionerId, selectedTimeZone, times.map { it.toApiBody() })
            SendResult(true, application.getString(R.string.title_availability_request_sent), message)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.error("availability request failed: $e")
            SendResult(false, application.getString(R.string.title_availability_request_failed),
                application.getString(R.string.message_availability_request_failed))
        }
}
