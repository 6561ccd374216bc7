/*
 * Holds the Braze API key and SDK URL, read from JSON keys android_api_key and sdk_url; either
 * value may be null.
 */
package com.brasazo.api.legacy.model.metadata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BrazeKeyResp(
    @SerialName("android_api_key")
    val brazeApiKey: String?,
    @SerialName("sdk_url")
    val brazeSdkUrl: String?,
)
