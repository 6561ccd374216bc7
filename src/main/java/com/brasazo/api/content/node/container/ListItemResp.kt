/*
 * Models a list-item node whose content may hold any ContentNode kind, decoded through
 * ContentNodeListSerializer; nodeType defaults to "list-item".
 */
package com.brasazo.api.content.node.container

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import node.ContentNode
import serialization.ContentNodeListSerializer

@Serializable
@SerialName("list-item")
data class ListItemResp(
    @SerialName("nodeType")
    override val serialName: String = "list-item",
    @Serializable(with = ContentNodeListSerializer::class)
    val content: List<ContentNode>
): ContentNode
