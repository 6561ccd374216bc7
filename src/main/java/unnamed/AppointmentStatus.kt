package unnamed

import android.content.Context
import com.brasazo.core.data.model.scheduledSpan
import com.brasazo.core.data.repos.rules.getLaunchWindowStartTime
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.appointment.AppointmentState
import com.brasazo.utility.time.casualTimeFormat
import com.soywiz.klock.DateTimeTz

/** A scheduled or overdue appointment: its video session may still be joined. */
val Appointment.isJoinable: Boolean
    get() = state == AppointmentState.SCHEDULED || state == AppointmentState.OVERDUE

/** Still ahead of the member: joinable and its scheduled end has not passed. */
val Appointment.isPending: Boolean
    get() = isJoinable && isLaunchWindowOpen()

/** Over and done, so the member may book the practitioner again. */
val Appointment.isRebookable: Boolean
    get() = state == AppointmentState.COMPLETED

/**
 * Whether the video session can be launched at [now]: the launch window (the start less the
 * margin from resources) has opened and the scheduled end has not passed.
 */
fun Appointment.canLaunch(context: Context, now: DateTimeTz): Boolean {
    val opensAt = getLaunchWindowStartTime(context) ?: return false
    return isJoinable && isLaunchWindowOpen(now) && now >= opensAt
}

/** The scheduled start and end times, for example "2:00 - 2:45 pm". */
fun Appointment.formatTime(context: Context): String = scheduledSpan().casualTimeFormat(context).toString()
