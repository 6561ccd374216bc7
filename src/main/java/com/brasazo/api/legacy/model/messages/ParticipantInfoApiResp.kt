/*
 * Decodes a participant entry whose is_initiator and is_anonymous flags and nested user object
 * have no defaults, so each must appear in the JSON.
 */
package com.brasazo.api.legacy.model.messages

import com.brasazo.joint.api.model.user.UserApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParticipantInfoApiResp(
    @SerialName("is_initiator") val isInitiator: Boolean,
    @SerialName("is_anonymous") val isAnonymous: Boolean,
    val user: UserApiResp
)
