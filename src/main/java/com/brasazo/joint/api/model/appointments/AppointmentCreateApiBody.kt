/*
 * Request body for creating an appointment; kotlinx.serialization maps the snake_case JSON keys
 * onto these properties.
 */
package com.brasazo.joint.api.model.appointments

import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so keys missing from decoded JSON are accepted and become null.
 */
@Serializable
data class AppointmentCreateApiBody(
  @SerialName("scheduled_start")
  val scheduledStart: ApiDateTime? = null,
  @SerialName("product_id")
  val productId: Long? = null,
  @SerialName("client_notes")
  val clientNotes: String? = null,
  val privacy: String? = null,
)
