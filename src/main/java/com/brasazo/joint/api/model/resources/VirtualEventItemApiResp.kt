/*
 * Describes one virtual event as decoded from JSON, mapping snake_case keys such as
 * scheduled_start and registration_form_url onto differently named Kotlin properties.
 */
package com.brasazo.joint.api.model.resources

import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When a key is absent on decode, host_specialty, description and is_user_registered become null,
 * and rsvp_required becomes false.
 */
@Serializable
data class VirtualEventItemApiResp(
    val id: Long,
    @SerialName("host_name") val hostName: String,
    @SerialName("host_specialty") val hostSpecialty: String? = null,
    @SerialName("rsvp_required") val rsvpRequired: Boolean = false,
    @SerialName("scheduled_start") val startTime: ApiDateTime,
    @SerialName("scheduled_end") val endTime: ApiDateTime,
    val title: String,
    val description: String? = null,
    @SerialName("is_user_registered") val userRegistered: Boolean? = null,
    @SerialName("registration_form_url") val signupUrl: String?,
)
