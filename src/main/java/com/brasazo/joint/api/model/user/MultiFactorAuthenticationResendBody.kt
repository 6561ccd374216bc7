/*
 * Request body carrying a single JSON Web Token, serialized under the key "jwt".
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class MultiFactorAuthenticationResendBody (
        @SerialName("jwt")
        val jsonWebToken: String
)
