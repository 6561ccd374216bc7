/*
 * Describes a practitioner profile as JSON data that kotlinx.serialization turns into one
 * immutable object and back, with no logic of its own. Snake_case wire keys are mapped onto
 * camelCase properties through SerialName, and nextAvailability goes through InstantSerializer
 * into a Timestamp.
 */
package com.brasazo.api.legacy.model.user

import com.brasazo.api.common.practitioner.VerticalObjectApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.InstantSerializer
import time.Timestamp

/**
 * Every property is nullable and defaults to null, so a payload that omits a key or sends an
 * explicit null decodes without error, and callers must null-check each field. For example, a
 * payload of just {"user_id": 5} yields userId 5 and every other field null. Note that the wire
 * key "is_cx" fills isCareAdvocate.
 */
@Serializable
public data class PractitionerProfileApiResp(
	public val state: String? = null,
	@SerialName("phone_number")
	public val phoneNumber: String? = null,
	@SerialName("tel_number")
	public val telNumber: String? = null,
	@SerialName("next_availability")
	@Serializable(with = InstantSerializer::class)
	public val nextAvailability: Timestamp? = null,
	public val languages: List<String>? = null,
	public val specialties: List<String>? = null,
	@SerialName("years_experience")
	public val yearsExperience: Int? = null,
	@SerialName("messaging_enabled")
	public val messagingEnabled: Boolean? = null,
	public val certifications: List<String>? = null,
	@SerialName("reference_quote")
	public val referenceQuote: String? = null,
	@SerialName("vertical_objects")
	public val verticalObjects: List<VerticalObjectApiResp>? = null,
	@SerialName("cancellation_policy")
	public val cancellationPolicy: String? = null,
	@SerialName("certified_states")
	public val certifiedStates: List<String>? = null,
	public val verticals: List<String>? = null,
	public val education: String? = null,
	@SerialName("can_prescribe")
	public val canPrescribe: Boolean? = null,
	@SerialName("can_prescribe_to_member")
	public val canPrescribeToMember: Boolean? = null,
	@SerialName("work_experience")
	public val workExperience: String? = null,
	public val rating: Double? = null,
	@SerialName("user_id")
	public val userId: Long? = null,
	public val categories: List<String>? = null,
	public val awards: String? = null,
	@SerialName("care_team_type")
	public val careTeamType: String? = null,
	@SerialName("is_cx")
	public val isCareAdvocate: Boolean? = null,
)
