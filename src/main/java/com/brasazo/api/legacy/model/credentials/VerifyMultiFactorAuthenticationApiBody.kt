/*
 * Serializable request body that sends the token as "jwt" and the verification code as
 * "mfa_token".
 */
package com.brasazo.api.legacy.model.credentials

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VerifyMultiFactorAuthenticationApiBody(
    @SerialName("jwt")
    val token: String,
    @SerialName("mfa_token")
    val verificationCode: String
)
