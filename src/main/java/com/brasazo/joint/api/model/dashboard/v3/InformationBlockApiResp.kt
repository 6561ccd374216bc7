/*
 * Models an information block in a dashboard response, decoded by kotlinx.serialization and
 * registered under the name "information" as a DashboardV3Marker variant.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only image, title and body have no defaults, so decoding fails when any of them is missing from
 * the payload.
 */
@Serializable
@SerialName("information")
data class InformationBlockApiResp(
    @SerialName("type")
    override val serialName: String = "information",
    val id: Long? = null,
    @SerialName("card_id")
    val cardId: String? = null,
    val uuid: String? = null,
    val image: String,
    val title: String,
    val body: String
) : DashboardV3Marker
