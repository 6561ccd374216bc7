/*
 * Decodes access token, refresh token and expires_at from snake_case JSON; each defaults to null,
 * so absent keys still decode.
 */
package com.brasazo.api.legacy.model.credentials

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
internal data class MultiFactorOauthTokens(
  @SerialName("access_token") val accessToken: String? = null,
  @SerialName("expires_at") val expiration: Long? = null,
  @SerialName("refresh_token") val refreshToken: String? = null,
)
