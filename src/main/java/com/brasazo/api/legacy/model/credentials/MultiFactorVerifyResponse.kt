/*
 * Holds a decoded multi-factor verification reply; both fields default to null, so absent keys
 * still decode.
 */
package com.brasazo.api.legacy.model.credentials

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class MultiFactorVerifyResponse(
    @SerialName("id")
    public val userId: Long? = null,
    @SerialName("oauth_tokens")
    public val tokens: MultiFactorOauthTokens? = null,
)
