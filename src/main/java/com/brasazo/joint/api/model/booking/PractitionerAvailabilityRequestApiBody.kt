/*
 * Bundles a practitioner id and the member's timezone with availability windows into one
 * serializable request body.
 */
package com.brasazo.joint.api.model.booking

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * The availabilities field has no SerialName, so its JSON key is its property name.
 */
@Serializable
data class PractitionerAvailabilityRequestApiBody (
    @SerialName("practitioner_id")
    val practitionerId: Long,
    @SerialName("member_timezone")
    val memberTimezone: String,
    val availabilities: List<MemberAvailabilityTimeframeApiBody>,
)
