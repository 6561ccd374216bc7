/*
 * Decodes one active track, mapping snake_case JSON keys to camelCase properties, with an optional
 * nested organization.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * dashboard, id, name and display_name have no defaults, so decoding fails when any is missing;
 * the other fields fall back to null.
 */
@Serializable
class ActiveTrackApiResp(
    val dashboard: String,
    @SerialName("scheduled_end")
    val scheduledEnd: String? = null,
    val id: Long,
    val name: String,
    @SerialName("display_name")
    val displayName: String,
    @SerialName("current_phase")
    val currentPhase: String? = null,
    val organization: OrganizationApiResp? = null,
    @SerialName("track_modifiers")
    val trackModifiers: List<String>? = null
)
