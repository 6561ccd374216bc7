/*
 * Serializable body carrying a single refresh token under the JSON key refresh_token.
 */
package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JWTTokenBody(
        @SerialName("refresh_token")
        val refreshToken: String,
)
