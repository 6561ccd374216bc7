/*
 * Describes a pending agreement's name, optional display name and version as serializable JSON.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent display_name key decodes as null.
 */
@Serializable
data class PendingAgreementApiResp(
    val name: String,
    @SerialName("display_name") val displayName: String? = null,
    val version: Int,
)
