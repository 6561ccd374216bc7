/*
 * Maps a TypedResultSet to the value its withEmpty returns for the Appointment class, as a suspend
 * function from one result set to another.
 */
package com.brasazo.core.appointments.pharmacy

import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.utility.async.TypedResultSet

internal object SubmitAppointmentUpdateLetBlock : suspend (TypedResultSet) -> TypedResultSet {

    override suspend operator fun invoke(results: TypedResultSet): TypedResultSet =
        results.withEmpty(Appointment::class)
}
