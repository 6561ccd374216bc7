package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request model for MFA verification
 */
@Serializable
data class MultiFactorAuthenticationVerificationBody(
    @SerialName("jwt") val jsonWebToken: String,
    @SerialName("mfa_token") val mfaToken: String
)
