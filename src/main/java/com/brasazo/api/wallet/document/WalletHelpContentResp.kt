/*
 * Decodes a help-content entry: id, title, a rich-text body and optional embedded nodes.
 */
package com.brasazo.api.wallet.document

import com.brasazo.api.content.document.ContentBodyResp
import contentnode.ContentNode
import contentnodeserializer.ContentNodeListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Embedded nodes use ContentNodeListSerializer instead of default decoding; all other fields lack
 * defaults, so each must be present.
 */
@Serializable
data class WalletHelpContentResp(
    @SerialName("id")
    val id: String,
    val title: String,
    @SerialName("rich_text")
    val contentBody: ContentBodyResp,
    // Optional in the payload; null when absent.
    @SerialName("rich_text_includes")
    @Serializable(with = ContentNodeListSerializer::class)
    val embeddedItems: List<ContentNode>? = null,
)
