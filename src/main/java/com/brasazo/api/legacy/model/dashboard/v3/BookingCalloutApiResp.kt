/*
 * Models a dashboard booking callout entry with body text, a call-to-action and an optional icon,
 * usable as a DashboardItem.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import dashboard.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Icon has no default, so input must contain it, but its value may be null.
 */
@Serializable
@SerialName("booking-callout")
data class BookingCalloutApiResp(
    @SerialName("type") override val serialName: String = "booking-callout",
    val body: String,
    val cta: CallToActionApiResp,
    val icon: String?
) : DashboardItem
