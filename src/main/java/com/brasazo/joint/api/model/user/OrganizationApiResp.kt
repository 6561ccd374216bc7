/*
 * Maps an organization JSON object to typed fields, renaming snake_case keys to camelCase
 * properties.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, name or vertical_group_version is absent; any other absent key takes the
 * default shown.
 */
@Serializable
data class OrganizationApiResp(

    val id: Long,
    val name: String,
    @SerialName("display_name") val displayName: String? = "",
    @SerialName("vertical_group_version") val verticalGroupVersion: String,
    @SerialName("rx_enabled") val rxEnabled: Boolean? = true,
    @SerialName("bms_enabled") val bmsEnabled: Boolean? = false
)
