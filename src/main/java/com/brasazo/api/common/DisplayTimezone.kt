/*
 * Serializable pair of a readable timezone label and its zone identifier.
 */
package com.brasazo.api.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DisplayTimezone(
    @SerialName("displayName")
    val displayName: String,
    val identifier: String
) {
    companion object {
        /**
         * Preset using the IANA identifier for US Eastern time.
         */
        fun easternTime() = DisplayTimezone(
            displayName = "Eastern Time",
            identifier = "America/New_York"
        )
    }
}
