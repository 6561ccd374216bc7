/*
 * Holds a message and a token decoded from JSON, with the token read from the jwt key.
 */
package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ForceMultiFactorAuthenticationApiResp(
    val message: String,
    @SerialName("jwt") val token: String,
)
