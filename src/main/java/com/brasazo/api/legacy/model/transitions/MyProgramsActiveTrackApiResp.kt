/*
 * Models one active track decoded from snake_case JSON, nesting its transitions and call-to-action
 * as separate response types.
 */
package com.brasazo.api.legacy.model.transitions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only displayName, id and name have no default, so a payload missing any of them fails to decode;
 * absent optional keys yield null.
 */
@Serializable
data class MyProgramsActiveTrackApiResp(
    @SerialName("current_phase")
    val currentPhase: String? = null,
    val description: String? = null,
    @SerialName("display_name")
    val displayName: String,
    @SerialName("enrollment_requirement_description")
    val enrollmentRequirementDescription: String? = null,
    val id: Int,
    val image: String? = null,
    val name: String,
    @SerialName("scheduled_end")
    val scheduledEnd: String? = null,
    val transitions: List<MyProgramsTransitionsApiResp>? = null,
    val cta: MyProgramsActiveTrackCtaApiResp? = null,
    @SerialName("status_description")
    val statusDescription: String? = null
)
