/*
 * Serializable card for one organization resource; when decoding, only group and title must be
 * present.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class OrganizationResourceCardApiResp(
    val type: String? = "organization-resource-card",
    val id: Long? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val group: String,
    val title: String,
    val url: String? = null
)
