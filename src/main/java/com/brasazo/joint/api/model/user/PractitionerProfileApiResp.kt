/*
 * Holds a practitioner profile decoded from an API response with kotlinx.serialization. One
 * serializable data class carries every field. SerialName maps snake_case JSON keys to camelCase
 * properties, and vertical objects decode into their own nested response type.
 */
package com.brasazo.joint.api.model.user

import com.brasazo.joint.api.types.ApiDateTime
import com.brasazo.joint.api.types.NullableApiDateTimeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a key missing from the payload decodes to
 * null instead of failing. Only next_availability goes through NullableApiDateTimeSerializer
 * rather than the default one. Properties without SerialName, such as state or rating, use their
 * Kotlin name as the JSON key, so renaming them changes which key is read.
 */
@Serializable
data class PractitionerProfileApiResp(
    val state: String? = null,
    @SerialName("phone_number")
    val phoneNumber: String? = null,
    @SerialName("tel_number")
    val telNumber: String? = null,
    @Serializable(with = NullableApiDateTimeSerializer::class)
    @SerialName("next_availability")
    val nextAvailability: ApiDateTime? = null,
    val languages: List<String>? = null,
    val specialties: List<String>? = null,
    @SerialName("video_id")
    val videoId: String? = null,
    @SerialName("years_experience")
    val yearsExperience: Int? = null,
    @SerialName("messaging_enabled")
    val messagingEnabled: Boolean? = null,
    val certifications: List<String>? = null,
    @SerialName("reference_quote")
    val referenceQuote: String? = null,
    @SerialName("vertical_objects")
    val verticalObjects: List<VerticalObjectApiResp>? = null,
    @SerialName("cancellation_policy")
    val cancellationPolicy: String? = null,
    @SerialName("certified_states")
    val certifiedStates: List<String>? = null,
    val verticals: List<String>? = null,
    val education: String? = null,
    @SerialName("can_prescribe")
    val canPrescribe: Boolean? = null,
    @SerialName("work_experience")
    val workExperience: String? = null,
    val rating: Double? = null,
    @SerialName("user_id")
    val userId: Long? = null,
    val categories: List<String>? = null,
    val awards: String? = null,
    @SerialName("care_team_type")
    val careTeamType: String? = null,
    @SerialName("is_cx")
    val isCareAdvocate: Boolean? = null,
    @SerialName("recommended_for_member")
    val recommendedForMember: Boolean? = null
)
