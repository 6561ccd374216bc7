/*
 * Holds an appointment note decoded from JSON, reading the created_at key into createdAt.
 */
package com.brasazo.joint.api.model.appointments

import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent notes key leaves notes null; createdAt has no default value.
 */
@Serializable
data class AppointmentNoteApiResp(
  val notes: String? = null,
  @SerialName("created_at") val createdAt: ApiDateTime?,
)
