/*
 * Holds one availability window read from the start_time and end_time JSON keys, with both times
 * left as unparsed strings.
 */
package com.brasazo.api.practitioners

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PractitionerAvailabilityApiResp(
        @SerialName("start_time") val startTime: String,
        @SerialName("end_time") val endTime: String)
