/*
 * Holds one appointment decoded from a snake_case JSON payload with kotlinx.serialization, nesting
 * an optional need and a required provider. Only id, product_id, state and provider have no
 * default, so decoding fails without them; every other key may be absent.
 */
package com.brasazo.api.bookingflow.appointments

import com.brasazo.api.bookingflow.NeedV2ApiResp
import com.brasazo.joint.api.types.NullableApiDateTimeSerializer as TimestampSerializer
import com.brasazo.joint.api.types.ApiDateTime as Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent timestamp key decodes to null, and an absent survey_types decodes to an empty list, so
 * callers need not check survey types for null. Each timestamp routes through the shared nullable
 * date-time serializer. The JSON key state maps to appointmentState, so renaming the property
 * keeps the wire name.
 */
@Serializable
data class AppointmentV2ApiResp(
	val need: NeedV2ApiResp? = null,
	val id: Long,
	@SerialName("appointment_type")
	val appointmentType: String? = null,
	@SerialName("product_id")
	val productId: Long,
	@SerialName("state")
	val appointmentState: String,
	val provider: ProviderV2ApiResp,
	@SerialName("scheduled_start")
	@Serializable(
		TimestampSerializer::class,
	)
	val scheduledStart: Timestamp? = null,
	@SerialName("scheduled_end")
	@Serializable(
		TimestampSerializer::class,
	)
	val scheduledEnd: Timestamp? = null,
	@SerialName("member_started_at")
	@Serializable(
		TimestampSerializer::class,
	)
	val memberStartedAt: Timestamp? = null,
	@SerialName("member_ended_at")
	@Serializable(
		TimestampSerializer::class,
	)
	val memberEndedAt: Timestamp? = null,
	@SerialName("practitioner_ended_at")
	@Serializable(
		TimestampSerializer::class,
	)
	val practitionerEndedAt: Timestamp? = null,
	@SerialName("practitioner_started_at")
	@Serializable(
		TimestampSerializer::class,
	)
	val practitionerStartedAt: Timestamp? = null,
	@SerialName("member_disconnected_at")
	@Serializable(
		TimestampSerializer::class,
	)
	val memberDisconnectedAt: Timestamp? = null,
	@SerialName("practitioner_disconnected_at")
	@Serializable(
		TimestampSerializer::class,
	)
	val practitionerDisconnectedAt: Timestamp? = null,
	@SerialName("phone_call_at")
	@Serializable(
		TimestampSerializer::class,
	)
	val phoneCallAt: Timestamp? = null,
	@SerialName("cancelled_at")
	@Serializable(
		TimestampSerializer::class,
	)
	val cancelledAt: Timestamp? = null,
	@SerialName("pre_session_notes")
	val preSessionNotes: String? = null,
	@SerialName("survey_types")
	val surveyTypes: List<String> = emptyList(),
)
