/*
 * Decodes a note tied to an appointment from snake_case JSON, reading both timestamps through a
 * nullable date-time serializer.
 */
package com.brasazo.api.bookingflow.appointments

import com.brasazo.joint.api.types.ApiDateTime as Timestamp
import com.brasazo.joint.api.types.NullableApiDateTimeSerializer as TimestampSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, appointment_id or draft is absent, because they have no defaults; the
 * other fields fall back to null.
 */
@Serializable
internal data class PractitionerNoteApiResponse(
  val id: Long,
  @SerialName("appointment_id") val appointmentId: Long,
  @SerialName("created_at")
  @Serializable(with = TimestampSerializer::class)
  val createdAt: Timestamp? = null,
  val content: String? = null,
  val draft: Boolean,
  @SerialName("modified_at")
  @Serializable(with = TimestampSerializer::class)
  val modifiedAt: Timestamp? = null,
  @SerialName("message_id") val messageId: Long? = null,
)
