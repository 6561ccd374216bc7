/*
 * Holds one practitioner profile decoded from a JSON API response, mapping the snake_case keys to
 * camelCase properties through @SerialName.
 */
package com.brasazo.api.practitioners

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so under default Json settings every key must be present.
 * Nullable fields accept an explicit null, while id, name, vertical, canPrescribe,
 * yearsExperience, messagingEnabled and isCareAdvocate fail decoding on null.
 */
@Serializable
data class ProviderProfileApiResp(
    val id: String,
    val name: String,
    @SerialName("image_url") val imageUrl: String?,
    val vertical: String,
    @SerialName("vertical_long_description") val verticalLongDescription: String?,
    @SerialName("can_prescribe") val canPrescribe: Boolean,
    @SerialName("years_experience") val yearsExperience: Int,
    val certifications: List<String>?,
    @SerialName("work_experience") val workExperience: List<String>?,
    val education: List<String>?,
    val specialties: List<String>?,
    @SerialName("messaging_enabled") val messagingEnabled: Boolean,
    @SerialName("is_care_advocate") val isCareAdvocate: Boolean,
    @SerialName("cancellation_policy") val cancellationPolicy: String?,
    @SerialName("next_availability") val nextAvailability: String?,
    val country: String?,
    @SerialName("country_flag") val countryFlag: String?,
    val languages: List<String>?,
    @SerialName("certified_states") val certifiedStates: List<String>?,
    @SerialName("is_vertical_state_filtered") val isVerticalStateFiltered: Boolean?,
)
