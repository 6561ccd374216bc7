/*
 * Models a hyperlink node read from serialized content: the "data" object carries the target uri,
 * and the content list holds annotated text nodes decoded through ContentNodeListSerializer.
 */
package com.brasazo.api.content.node.container

import com.brasazo.api.content.node.leaf.AnnotatedTextResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import node.ContentNode
import serialization.ContentNodeListSerializer

@Serializable
@SerialName("hyperlink")
data class HyperlinkResp(
    @SerialName("nodeType")
    override val serialName: String = "hyperlink",
    @SerialName("data")
    val hyperlinkData: HyperlinkDataResp,
    @Serializable(with = ContentNodeListSerializer::class)
    val content: List<AnnotatedTextResp>
): ContentNode {

    /**
     * Nested payload that holds only the link target.
     */
    @Serializable
    data class HyperlinkDataResp(
        val uri: String
    )
}
