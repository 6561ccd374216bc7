/*
 * Converts an appointment's stored start and end values to ZonedDateTime and combines them into a
 * range.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.utility.time.ZonedDateTimeRange
import org.threeten.bp.ZonedDateTime
import unnamed.tzDateTimeToZoned

fun Appointment.startTime(): ZonedDateTime = scheduledStart.tzDateTimeToZoned()

fun Appointment.endTime(): ZonedDateTime = scheduledEnd.tzDateTimeToZoned()

/**
 * Yields null whenever memberEnded is null, because the conversion runs only through the safe
 * call.
 */
fun Appointment.memberEndedTime(): ZonedDateTime? = memberEnded?.tzDateTimeToZoned()

fun Appointment.scheduledSpan(): ZonedDateTimeRange = ZonedDateTimeRange(startTime(), endTime())
