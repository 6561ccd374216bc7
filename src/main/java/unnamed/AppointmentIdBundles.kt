package unnamed

import android.content.Intent
import android.os.Bundle
import com.brasazo.joint.model.ids.AppointmentId

/** The key under which an appointment's id travels in arguments and intents. */
private const val KEY_APPOINTMENT_ID = "Extra.APPOINTMENT_ID"

fun Bundle.setAppointmentId(appointmentId: AppointmentId?) = putParcelable(KEY_APPOINTMENT_ID, appointmentId)

@Suppress("DEPRECATION")
fun Bundle.getAppointmentId(): AppointmentId? = getParcelable(KEY_APPOINTMENT_ID)

/** The id set on the arguments an activity destination was started with. */
fun Intent.getAppointmentId(): AppointmentId? = extras?.getAppointmentId()
