/*
 * Decodes a vertical object from JSON via kotlinx.serialization, mapping snake_case keys onto
 * Kotlin properties.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing id, name, filter_by_state or can_prescribe fails decoding; absent display name or
 * description become null.
 */
@Serializable
data class VerticalObjectApiResp(
    val id: Long,
    val name: String,
    @SerialName("pluralized_display_name")
    val pluralizedName: String? = null,
    val description: String? = null,
    @SerialName("filter_by_state")
    val filterByState: Boolean,
    @SerialName("can_prescribe")
    val canPrescribe: Boolean,
)
