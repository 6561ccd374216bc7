/*
 * Describes a care provider decoded from JSON by kotlinx.serialization, mapping snake_case keys
 * onto camelCase properties; name, vertical and id use their own names as keys.
 */
package com.brasazo.api.bookingflow.appointments

import com.brasazo.joint.api.model.user.VerticalObjectApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only careTeamType and avatarUrl have defaults, so only those may be absent from the JSON; any
 * other missing key makes decoding fail.
 */
@Serializable
data class ProviderV2ApiResp(
    @SerialName("first_name")
    val firstName: String,
    val name: String,
    val vertical: VerticalObjectApiResp,
    @SerialName("care_team_type")
    val careTeamType: String? = null,
    val id: Long,
    @SerialName("avatar_url")
    val avatarUrl: String? = null,
    @SerialName("messaging_enabled")
    val messagingEnabled: Boolean,
    @SerialName("certified_states")
    val certifiedStates: List<CertifiedStateApiResp>,
    @SerialName("can_prescribe")
    val canPrescribe: Boolean,
    @SerialName("is_care_advocate")
    val isCareAdvocate: Boolean,
)
