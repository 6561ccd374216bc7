/*
 * Serializable related item with title and slug; a missing thumbnail decodes as null.
 */
package com.brasazo.api.content.document

import kotlinx.serialization.Serializable

@Serializable
data class RelatedReadResp(
    val title: String,
    val slug: String,
    val thumbnail: ContentImageResp? = null
)
