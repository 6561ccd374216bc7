/*
 * Models an ordered-list node; its content is typed as ListItemResp, so default list serialization
 * applies instead of ContentNodeListSerializer.
 */
package com.brasazo.api.content.node.container

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import node.ContentNode

@Serializable
@SerialName("ordered-list")
data class OrderedListResp(
    @SerialName("nodeType")
    override val serialName: String = "ordered-list",
    val content: List<ListItemResp>
): ContentNode
