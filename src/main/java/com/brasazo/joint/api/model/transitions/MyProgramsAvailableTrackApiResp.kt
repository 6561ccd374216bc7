/*
 * Holds one available track decoded by kotlinx.serialization, with SerialName mapping snake_case
 * JSON keys to camelCase properties.
 */
package com.brasazo.joint.api.model.transitions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MyProgramsAvailableTrackApiResp(
    val id: Int? = null,
    val description: String,
    @SerialName("display_name")
    val displayName: String,
    @SerialName("enrollment_requirement_description")
    val enrollmentRequirementDescription: String? = null,
    val image: String? = null,
    val name: String,
    @SerialName("display_length")
    val displayLength: String? = null,
    @SerialName("life_stage")
    val lifeStage: String? = null,
    @SerialName("track_selection_category")
    val category: String
)
