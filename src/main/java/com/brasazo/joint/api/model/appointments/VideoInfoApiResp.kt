/*
 * Carries a video session id plus separate practitioner and member tokens, all three required keys
 * in snake_case JSON.
 */
package com.brasazo.joint.api.model.appointments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VideoInfoApiResp(
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("practitioner_token")
    val practitionerToken: String,
    @SerialName("member_token")
    val memberToken: String,
)
