package unnamed

import android.content.Context
import com.brasazo.joint.model.appointment.Appointment
import com.soywiz.klock.DateTimeTz

/**
 * Which appointments the dashboard shows: one stays on it until its scheduled end has passed, so a
 * member can still join a session that is under way.
 */
object AppointmentVisibility {
    fun isVisible(appointment: Appointment, context: Context, now: DateTimeTz): Boolean =
        now.utc < appointment.scheduledEnd.utc
}
