/*
 * Serializable information block for the dashboard, carrying a title, body and image, plus
 * optional identifiers that default to null.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import du.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName registers this type as information for polymorphic decoding, which
 * matches the default value of the type property.
 */
@Serializable
@SerialName("information")
data class InformationBlockApiResp(
    @SerialName("type") override val serialName: String = "information",
    val id: Long? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val image: String?,
    val title: String,
    val body: String,
) : DashboardItem {
}
