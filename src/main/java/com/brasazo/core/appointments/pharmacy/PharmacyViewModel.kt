package com.brasazo.core.appointments.pharmacy

import com.brasazo.core.data.model.AppointmentUpdate
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.PharmacyId
import com.brasazo.joint.model.user.UserDetailsUpdate
import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.joint.model.user.mutate
import com.brasazo.utility.async.TypedResultSet

internal class PharmacyViewModel(
    private val appointmentRepo: AppointmentRepo,
    private val userRepo: UserRepo
) {

    /**
     *  Submits an appointment update with the selected pharmacy. The current appointment is published
     *  afterwards, whether the update succeeded or not.
     */
    private suspend fun submitAppointmentUpdate(pharmId: PharmacyId, aptId: AppointmentId) {
        execute { it.startAppointmentUpdate() }
        try {
            val update = AppointmentUpdate(appointmentId = aptId, pharmacyId = pharmId)
            val newAppointment = appointmentRepo.getAppointmentForSpec(update)

            // Assigned only after the repo call returns, so a thrown failure keeps the previous
            // appointment, or null, in place.
            appointment = newAppointment
        } finally {
            // Runs even when the update throws, publishing the last known appointment or an empty
            // set when there is none; the exception still propagates afterwards.
            execute {
                it.merge(
                    appointment?.let { current -> TypedResultSet.ready(current) }
                        ?: TypedResultSet.empty(Appointment::class)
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
        execute { it.withReady(userRepo.updateAccountSettings { mutate(this, updater) }) }
    }
}
