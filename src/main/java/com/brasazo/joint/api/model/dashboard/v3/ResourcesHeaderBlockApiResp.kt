/*
 * Models a serializable "resources-header" dashboard block whose identifiers and resource list are
 * all optional.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "type" field defaults to the same value as the class's serial name, so an unset field still
 * reports this block's kind.
 */
@Serializable
@SerialName(value = "resources-header")
data class ResourcesHeaderBlockApiResp(
    @SerialName(value = "type") override val serialName: String = "resources-header",
    val id: Long? = null,
    @SerialName(value = "card_id") val cardId: String? = null,
    val uuid: String? = null,
    val resources: List<ResourcesHeaderResourceApiResp>? = null,
) : DashboardV3Marker
