package unnamed

import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.appointment.AppointmentState
import com.soywiz.klock.DateTimeTz

/**
 * Whether the appointment can still be launched at all: it is scheduled (or overdue) and its
 * scheduled end has not passed. When it opens before the start depends on the margin the callers
 * read from resources.
 */
fun Appointment.isLaunchWindowOpen(now: DateTimeTz = DateTimeTz.nowLocal()): Boolean =
    (state == AppointmentState.SCHEDULED || state == AppointmentState.OVERDUE) && now < scheduledEnd
