/*
 * Supplies the appointment end dead band as a time span read from a string resource, treating the
 * stored number as milliseconds.
 */
package com.brasazo.video

import android.content.Context
import com.brasazo.android.member.R
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.milliseconds
import unnamed.getTimeAsLabeledOrNull

object AppointmentEndDeadBandProvider : (Context) -> TimeSpan {
    // Falls back to one minute when the resource holds no value.
    private fun readAppointmentEndDeadBand(context: Context): TimeSpan {
        return (context.resources.getTimeAsLabeledOrNull(
            R.string.appointment_end_dead_band
        ) ?: 60_000L).milliseconds
    }

    /**
     * The resource is read again on every call; nothing is cached here.
     */
    override fun invoke(context: Context): TimeSpan = readAppointmentEndDeadBand(context)
}
