/*
 * Carries one member availability window as strings under snake_case JSON keys; only end_date may
 * be null.
 */
package com.brasazo.joint.api.model.booking

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class MemberAvailabilityTimeframeApiBody(
    @SerialName("start_date")
    val startDate: String,
    @SerialName("end_date")
    val endDate: String?,
    @SerialName("start_time")
    val startTime: String,
    @SerialName("end_time")
    val endTime: String,
)
