/*
 * Response model with an optional success flag and invite link; each defaults to null when its key
 * is absent.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PartnerInviteApiResp(
        @SerialName("success")
        val isSuccessful: Boolean? = null,
        @SerialName("invite_link")
        val inviteLink: String? = null
)
