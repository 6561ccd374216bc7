/*
 * Decodes one date's availability from JSON; the "date" key fills apiDateString, which stays an
 * unparsed string.
 */
package com.brasazo.api.practitioners

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PractitionersDatesAvailableApiResp(
    @SerialName("date") val apiDateString: String,
    val hasAvailability: Boolean,
)
