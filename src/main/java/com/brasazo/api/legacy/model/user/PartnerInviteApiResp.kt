/*
 * Holds a partner-invite response decoded from the JSON keys success and invite_link.
 */
package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so a missing key decodes as null.
 */
@Serializable
data class PartnerInviteApiResp(
    @SerialName("success") val isSuccessful: Boolean? = null,
    @SerialName("invite_link") val inviteLink: String? = null
)
