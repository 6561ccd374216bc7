/*
 * Describes one active program track decoded from JSON, mapping snake_case keys to properties and
 * nesting its transitions.
 */
package com.brasazo.joint.api.model.transitions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only displayName, id and name lack defaults, so their keys must be present; omitted others
 * decode as null.
 */
@Serializable
data class MyProgramsActiveTrackApiResp(
  @SerialName("current_phase") val currentPhase: String? = null,
  val description: String? = null,
  @SerialName("display_name") val displayName: String,
  @SerialName("enrollment_requirement_description")
  val enrollmentRequirementDescription: String? = null,
  val id: Int,
  val image: String? = null,
  val name: String,
  @SerialName("scheduled_end") val scheduledEnd: String? = null,
  val transitions: List<MyProgramsTransitionsApiResp>? = null,
)
