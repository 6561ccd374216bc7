/*
 * Pairs a booking slot with the privacy setting chosen for the appointment.
 */
package com.brasazo.core.data.model

import com.brasazo.booking.common.models.AppointmentSlot
import com.brasazo.joint.model.appointment.AppointmentPrivacy

data class AppointmentRequest(val slot: AppointmentSlot, val privacy: AppointmentPrivacy)
