package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * request model for resending an MFA verification code
 */
@Serializable
class MultiFactorAuthenticationResendBody(
    @SerialName("jwt") val jsonWebToken: String
)
