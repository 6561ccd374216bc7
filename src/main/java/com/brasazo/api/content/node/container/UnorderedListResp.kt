/*
 * Models an unordered-list content node whose children must all be list items.
 */
package com.brasazo.api.content.node.container

import contentnode.ContentNode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The nodeType field defaults to "unordered-list", taken from this class's serial descriptor.
 */
@Serializable
@SerialName("unordered-list")
data class UnorderedListResp(
    @SerialName("nodeType")
    override val serialName: String = serializer().descriptor.serialName,

    val content: List<ListItemResp>,
) : ContentNode
