/*
 * Moves an appointment reminder's id, start time, practitioner name and image id between an
 * Appointment and WorkManager's key-value Data. An instance is built either from an Appointment or
 * from Data read back later, and toWorkData writes the same four keys that the Data constructor
 * reads. The key constants in the companion therefore tie both directions together and must stay
 * matched.
 */
package com.brasazo.core.notifications.work

import androidx.work.Data
import com.brasazo.core.data.model.startTime
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.utility.time.parseApiZonedDateTime
import unnamed.toApiDateTimeString
import org.threeten.bp.ZonedDateTime

data class AppointmentNotificationData(
    val appointmentId: AppointmentId,
    val startTime: ZonedDateTime,
    val practitionerName: String,
    val imageId: String
) {

    fun toWorkData() = Data.Builder()
        .putLong(APPOINTMENT_ID, appointmentId.id)
        .putString(START_TIME, startTime.toApiDateTimeString())
        .putString(PRACTITIONER_NAME, practitionerName)
        .putString(IMAGE_ID, imageId)
        .build()

    /**
     * Missing entries fall back rather than throw: the id becomes 0, the strings become empty, and
     * a start time that parses to null becomes the current moment.
     */
    constructor(data: Data) : this(
        appointmentId = AppointmentId(data.getLong(APPOINTMENT_ID, 0L)),
        startTime = parseApiZonedDateTime(data.getString(START_TIME)) ?: ZonedDateTime.now(),
        practitionerName = data.getString(PRACTITIONER_NAME).orEmpty(),
        imageId = data.getString(IMAGE_ID).orEmpty()
    )

    /**
     * A practitioner without an image URL gets an empty imageId, the same value the Data
     * constructor yields when that key is absent.
     */
    constructor(appointment: Appointment) : this(
        appointmentId = appointment.appointmentId,
        startTime = appointment.startTime(),
        practitionerName = appointment.practitioner.name,
        imageId = appointment.practitioner.imageUrl.orEmpty()
    )

    companion object {
        private const val APPOINTMENT_ID = "appointment_id"
        private const val START_TIME = "start_time"
        private const val PRACTITIONER_NAME = "practitioner_name"
        private const val IMAGE_ID = "image_id"
    }
}
