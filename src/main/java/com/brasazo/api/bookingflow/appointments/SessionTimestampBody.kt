/*
 * Holds optional session start, end and disconnect timestamps, serialized under snake_case JSON
 * keys.
 */
package com.brasazo.api.bookingflow.appointments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.brasazo.joint.api.types.ApiDateTime as Timestamp

/**
 * Each field defaults to null, so absent keys decode without error.
 */
@Serializable
data class SessionTimestampBody(
  @SerialName("started_at") val startedAt: Timestamp? = null,
  @SerialName("ended_at") val endedAt: Timestamp? = null,
  @SerialName("disconnected_at") val disconnectedAt: Timestamp? = null,
)
