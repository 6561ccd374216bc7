package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class serial name below is also the default "type" value, so changing it changes both.
 */
@Serializable
@SerialName("booking-callout")
data class BookingCalloutApiResp(
    // Written as "type"; defaults to this class's own serial name.
    @SerialName("type")
    override val serialName: String = serializer().descriptor.serialName,
    val body: String,
    val cta: CallToActionApiResp
) : DashboardV3Marker
