/*
 * Holds one invited partner entry decoded from JSON, where the snake_case keys map to Kotlin
 * property names through SerialName.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InvitedPartnersResp(
    val title: String,
    val status: String,
    @SerialName("invitation_id")
    val invitationId: String,
    @SerialName("can_cancel_invitation")
    val allowCancellation: Boolean,
)
