/*
 * Turns an appointment into a completed copy, stamping the current local time as its completion
 * moment.
 */
package com.brasazo.video

import com.soywiz.klock.DateTimeTz

object AppointmentCompletedTransform : (VideoAppointment) -> VideoAppointment {
    override fun invoke(appt: VideoAppointment): VideoAppointment {
        return appt.copy(
            state = VideoAppointment.State.COMPLETED,
            completedAt = DateTimeTz.nowLocal(),
        )
    }
}
