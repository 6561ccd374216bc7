/*
 * Response body model holding an optional list of content nodes.
 */
package com.brasazo.api.content.document

import contentnode.ContentNode
import contentserializer.ContentNodeListSerializer
import kotlinx.serialization.Serializable

/**
 * A missing content field decodes to null; present lists go through ContentNodeListSerializer.
 */
@Serializable
data class ContentBodyResp(
    @Serializable(with = ContentNodeListSerializer::class)
    val content: List<ContentNode>? = null
)
