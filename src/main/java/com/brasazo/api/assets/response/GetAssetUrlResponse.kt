/*
 * Serializable response carrying two optional strings, each null when absent.
 */
package com.brasazo.api.assets.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class GetAssetUrlResponse(
    @SerialName("download_url")
    public val downloadUrl: String? = null,
    @SerialName("content_type")
    public val contentType: String? = null,
)
