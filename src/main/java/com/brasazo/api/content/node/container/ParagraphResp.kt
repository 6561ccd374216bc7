/*
 * Models a paragraph content node whose child nodes are encoded with ContentNodeListSerializer
 * instead of the default list serializer.
 */
package com.brasazo.api.content.node.container

import contentnode.ContentNode
import contentserializer.ContentNodeListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The nodeType field defaults to the descriptor's serial name, "paragraph", unless a caller passes
 * another value.
 */
@Serializable
@SerialName("paragraph")
data class ParagraphResp(
    @SerialName("nodeType")
    override val serialName: String = serializer().descriptor.serialName,

    @Serializable(ContentNodeListSerializer::class)
    val content: List<ContentNode>,
) : ContentNode
