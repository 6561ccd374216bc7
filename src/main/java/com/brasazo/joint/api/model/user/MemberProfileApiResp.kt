/*
 * Holds a member profile decoded from API JSON with kotlinx.serialization; every property is
 * nullable and defaults to null, so a missing key decodes as null rather than failing.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName binds snake_case JSON keys to these properties, while state, address and dashboard
 * use their property names as keys.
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
)
