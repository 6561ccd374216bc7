/*
 * Serializable dashboard card with a required title, body and image URL; link text and link URL
 * may be missing and then decode to null.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalletDashboard(
    @SerialName("title") val title: String,
    @SerialName("body") val body: String,
    @SerialName("img_url") val imageUrl: String,
    @SerialName("link_text") val linkText: String? = null,
    @SerialName("link_url") val linkUrl: String? = null,
)
