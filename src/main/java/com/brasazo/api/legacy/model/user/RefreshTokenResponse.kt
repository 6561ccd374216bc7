/*
 * Maps a token refresh payload from snake_case JSON keys; each field may be absent and then
 * defaults to null.
 */
package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenResponse(
    @SerialName("access_token")
    val accessToken: String? = null,
    @SerialName("expires_at")
    val expiration: Long? = null,
    @SerialName("refresh_token")
    val refreshToken: String? = null
) {
    /**
     * An empty companion still allows companion extension functions on this type.
     */
    companion object
}
