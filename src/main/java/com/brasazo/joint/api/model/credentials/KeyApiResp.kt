/*
 * Carries a credentials response decoded by kotlinx.serialization, mapping JSON keys such as
 * api_key and mfa onto Kotlin properties.
 */
package com.brasazo.joint.api.model.credentials

import com.brasazo.joint.api.model.user.MultiFactorAuthenticationApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so keys absent from the JSON decode to null instead of failing.
 */
@Serializable
data class KeyApiResp(
    @SerialName("api_key") val apiKey: String? = null,
    @SerialName("id") val userId: Long? = null,
    @SerialName("api_key_ttl") val apiKeyTtl: Long? = null,
    @SerialName("mfa") val multiFactorAuthenticationData: MultiFactorAuthenticationApiResp? = null,
)
