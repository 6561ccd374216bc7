/*
 * Serializable pair of timestamps bounding one availability window, read from the JSON keys
 * start_time and end_time.
 */
package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.brasazo.joint.api.types.ApiDateTime as Timestamp

@Serializable
data class PractitionerAvailabilityApiResp(
    @SerialName("start_time")
    val startTime: Timestamp,
    @SerialName("end_time")
    val endTime: Timestamp,
)
