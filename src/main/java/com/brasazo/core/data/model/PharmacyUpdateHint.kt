/*
 * Bundles a user, an appointment and the appointment's time into one serializable value, with the
 * time passed through a ZonedDateTimeSerializer.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.user.UserId
import com.brasazo.utility.serialization.kotlin.ZonedDateTimeSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

@Serializable
data class PharmacyUpdateHint(val userId: UserId, val appointmentId: AppointmentId, @Serializable(ZonedDateTimeSerializer::class) val appointmentTime: ZonedDateTime)
