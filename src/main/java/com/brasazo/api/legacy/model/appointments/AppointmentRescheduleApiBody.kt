package com.brasazo.api.legacy.model.appointments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.brasazo.joint.api.types.ApiDateTime as Timestamp

/**
 * Request body model for rescheduling an appointment.
 */
@Serializable
internal data class AppointmentRescheduleApiBody(
  @Serializable(Timestamp.Companion::class)
  @SerialName("scheduled_start")
  val scheduledStart: Timestamp? = null,

  @Serializable(Timestamp.Companion::class)
  @SerialName("scheduled_end")
  val scheduledEnd: Timestamp? = null,

  @SerialName("product_id")
  val productId: Long? = null,

  val privacy: String? = null,
)
