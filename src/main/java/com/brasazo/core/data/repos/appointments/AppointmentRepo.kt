package com.brasazo.core.data.repos.appointments

import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.data.model.AppointmentRequest
import com.brasazo.core.data.model.AppointmentUpdate
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.utility.coroutines.ObservableValue

/**
 * The member's appointments: booked, looked up, queried in batches and updated.
 */
interface AppointmentRepo {
    /**
     * Books the appointment the request describes.
     */
    suspend fun findAppointment(request: AppointmentRequest): Appointment?

    suspend fun getAppointment(appointmentId: AppointmentId, forceReload: Boolean = false): Appointment?

    /**
     * Applies the update and returns the updated appointment.
     */
    suspend fun getAppointmentForSpec(spec: AppointmentUpdate): Appointment?

    suspend fun queryAppointments(spec: AppointmentQuerySpec): List<Appointment>

    /**
     * onResult is given each batch of the appointment list; returns the count.
     */
    suspend fun queryAppointmentsAndCount(spec: AppointmentQuerySpec, onResult: suspend (List<Appointment>) -> Unit): Int

    /**
     * Observable stream of appointments, apart from the one-shot lookups above.
     */
    fun appointmentsFlow(): ObservableValue<Appointment>
}
