/*
 * Models a dashboard block for a virtual event, carrying its own call to action plus a nested
 * event that has another, both encoded with kotlinx.serialization.
 */
package com.brasazo.api.dashboard.block

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import dashboard.DashboardBlock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import time.Timestamp

/**
 * kotlinx uses this serial name as the type discriminator when the block is encoded
 * polymorphically.
 */
@Serializable
@SerialName("virtual-event-block")
data class VirtualEventBlockApiResp(
    val title: String,
    val cta: CallToActionApiResp,
    val event: VirtualEventApiResp,
) : DashboardBlock {

    /**
     * Field names map to snake_case keys, and hostImage may be left out of the input, which
     * decodes as null.
     */
    @Serializable
    data class VirtualEventApiResp(
        val title: String,
        @SerialName("start_time")
        val startTime: Timestamp,
        @SerialName("end_time")
        val endTime: Timestamp,
        val host: String,
        @SerialName("host_image")
        val hostImage: ImageApiResp? = null,
        val cta: CallToActionApiResp,
    )
}
