/*
 * Describes a member profile decoded from JSON with kotlinx.serialization, with SerialName mapping
 * snake_case keys onto properties.
 */
package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a body missing any key still decodes,
 * leaving that property null.
 */
@Serializable
data class MemberProfileApiResp(
    @SerialName("color_hex") val colorHex: String? = null,
    val state: String? = null,
    @SerialName("phone_number") val phoneNumber: String? = null,
    @SerialName("tel_number") val telNumber: String? = null,
    @SerialName("opted_in_notes_sharing") val optedInNotesSharing: Boolean? = null,
    val address: AddressApiResp? = null,
    val dashboard: String? = null,
    @SerialName("can_book_cx") val canBookCx: Boolean? = null,
    @SerialName("has_care_plan") val hasCarePlan: Boolean? = null,
    @SerialName("care_plan_id") val carePlanId: String? = null,
)
