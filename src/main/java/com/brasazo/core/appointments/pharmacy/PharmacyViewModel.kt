package com.brasazo.core.appointments.pharmacy

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.brasazo.core.data.model.AppointmentUpdate
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.PharmacyId
import com.brasazo.joint.model.user.PharmacyInfo
import com.brasazo.joint.model.user.UserDetailsUpdate
import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.joint.model.user.mutate
import com.brasazo.utility.async.AsyncState
import com.brasazo.utility.async.TypedResultSet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.Logger

/**
 * Shared by the pharmacy screens of one SelectPharmacyActivity: one result set holding the
 * appointment, its pharmacy ([PharmacyInfo]: READY as stored, DIRTY once another is selected) and
 * the member's details ([UserPersonalDetails]) that a prescription needs.
 */
internal class PharmacyViewModel(
    application: Application,
    private val appointmentRepo: AppointmentRepo,
    private val userRepo: UserRepo,
    private val bookingRepo: BookingRepo,
    private val practitionerRepo: PractitionerRepo,
    private val metadataRepo: MavenMetadataRepo
) : AndroidViewModel(application) {

    /**
     * The provider hands out one instance for the whole app, so the loads run in a scope of their
     * own that outlives one activity's view model store.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val resultsFlow = MutableStateFlow(TypedResultSet.getEmpty())
    private val resultsLock = Mutex()
    private var appointmentId: AppointmentId? = null
    private var loadJob: Job? = null

    /** The latest result set; each screen collects it. */
    val results: StateFlow<TypedResultSet> get() = resultsFlow

    fun getAppointmentId(): AppointmentId? = appointmentId

    /**
     * A new id clears what was loaded for the previous one and loads the appointment with its
     * current pharmacy; the same id again keeps a selection made meanwhile.
     */
    fun setAppointmentId(id: AppointmentId?) {
        if (id == appointmentId) return
        appointmentId = id
        appointment = null
        resultsFlow.value = TypedResultSet.getEmpty()
        loadJob?.cancel()
        loadJob = id?.let { scope.launch { loadAppointment(it) } }
    }

    private suspend fun loadAppointment(id: AppointmentId) {
        try {
            execute { it.startAppointmentUpdate() }
            appointment = appointmentRepo.getAppointment(id)
            execute { set ->
                appointment?.let { current ->
                    current.prescriptionInfo?.pharmacyInfo?.let { set.withReady(current).withReady(it) } ?: set.withReady(current)
                } ?: set.merge(TypedResultSet.emptyOf(Appointment::class))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error(e, "Failed to load appointment $id")
            execute { it.withError(Appointment::class, e) }
        }
    }

    /** Reloads the member's details; a pharmacy selected meanwhile stays selected. */
    fun refresh() {
        scope.launch {
            execute { it.refreshEmpty() }
            try {
                val details = userRepo.getAccountSettings()
                execute { it.withReady(details) }
            } catch (e: Exception) {
                execute { it.refreshError(e) }
            }
        }
    }

    /** Marks [pharmacy] as the one to submit. */
    fun select(pharmacy: PharmacyInfo) {
        resultsFlow.value = resultsFlow.value.withDirty(pharmacy)
    }

    /**
     * Sends the selected pharmacy for the appointment. False when nothing was selected, there is
     * no appointment, or the update was refused.
     */
    suspend fun submit(): Boolean {
        val aptId = appointmentId ?: return false
        val set = resultsFlow.value
        val pharmacy = set.resultMap[PharmacyInfo::class]?.takeIf { it.state == AsyncState.DIRTY }?.getData() as? PharmacyInfo
            ?: return false
        submitAppointmentUpdate(pharmacy.id, aptId)
        val updated = appointment ?: return false
        execute { current -> updated.prescriptionInfo?.pharmacyInfo?.let { current.withReady(it) } ?: current }
        return true
    }

    /** Saves the member's edited details; failures are thrown to the caller. */
    suspend fun submitUserDetails(update: UserDetailsUpdate) = submitUserDetailsUpdate(update)

    /** Applies [block] to the current set and publishes the result, one update at a time. */
    private suspend fun execute(block: suspend (TypedResultSet) -> TypedResultSet) {
        resultsLock.withLock {
            resultsFlow.value = block(resultsFlow.value)
        }
    }

    /** The appointment is being written: its entry is loading until the answer comes. */
    private fun TypedResultSet.startAppointmentUpdate() = withEmpty(Appointment::class)

    /**
     *  Submits an appointment update with the selected pharmacy. The current appointment is published
     *  afterwards, whether the update succeeded or not.
     */
    private suspend fun submitAppointmentUpdate(pharmId: PharmacyId, aptId: AppointmentId) {
        execute { it.startAppointmentUpdate() }
        try {
            val update = AppointmentUpdate(id = aptId, pharmacyId = pharmId)
            val newAppointment = appointmentRepo.getAppointmentForSpec(update)

            // Assigned only after the repo call returns, so a thrown failure keeps the previous
            // appointment, or null, in place.
            appointment = newAppointment
        } finally {
            // Runs even when the update throws, publishing the last known appointment or an empty
            // set when there is none; the exception still propagates afterwards.
            execute {
                it.merge(
                    appointment?.let { current -> TypedResultSet.readyOf(current) }
                        ?: TypedResultSet.emptyOf(Appointment::class)
                )
            }
        }
    }

    private var appointment: Appointment? = null

    /**
     *  Update user details
     */
    private suspend fun submitUserDetailsUpdate(updater: UserDetailsUpdate) {
        execute { it.withEmpty(UserPersonalDetails::class) }
        // If updateAccountSettings throws, the empty details published above remain.
        execute { it.withReady(userRepo.updateAccountSettings { mutate(updater) }) }
    }
}
