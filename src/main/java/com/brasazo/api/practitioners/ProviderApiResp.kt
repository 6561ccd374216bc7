/*
 * Decodes one provider entry from JSON with kotlinx.serialization, mapping snake_case keys onto
 * camelCase properties.
 */
package com.brasazo.api.practitioners

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without SerialName use their own name as the JSON key; only the nullable ones accept
 * a JSON null.
 */
@Serializable
data class ProviderApiResp(
    @SerialName("full_name") val fullName: String,
    val id: Long,
    @SerialName("image_url") val imageUrl: String?,
    val vertical: String,
    @SerialName("can_prescribe") val canPrescribe: Boolean,
    @SerialName("dynamic_subtext") val dynamicSubtext: String?,
    @SerialName("next_availability") val nextAvailability: String?,
    @SerialName("is_care_advocate") val isCareAdvocate: Boolean,
    @SerialName("country_flag") val countryFlag: String?
)
