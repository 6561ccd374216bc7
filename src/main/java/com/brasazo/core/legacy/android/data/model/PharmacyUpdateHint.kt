/*
 * Links a user and an appointment with the appointment's time, with the time encoded by
 * ZonedDateTimeSerializer.
 */
package com.brasazo.core.legacy.android.data.model

import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.user.UserId
import datetime.ZonedDateTimeSerializer
import java.time.ZonedDateTime
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any field is missing.
 */
@Serializable
public data class PharmacyUpdateHint(
  val userId: UserId,
  val appointmentId: AppointmentId,
  @Serializable(with = ZonedDateTimeSerializer::class)
  val appointmentTime: ZonedDateTime,
)
