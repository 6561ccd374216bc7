/*
 * Copies an appointment, setting its state to STARTED and its session start to the current local
 * time.
 */
package com.brasazo.video

import com.soywiz.klock.DateTimeTz

object StateStartedTransform : (VideoAppointment) -> VideoAppointment {
    override fun invoke(appointment: VideoAppointment) = appointment.copy(
        state = VideoAppointment.State.STARTED,
        sessionStartedAt = DateTimeTz.nowLocal()
    )
}
