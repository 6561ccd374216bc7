/*
 * Serializable image record: a required url and a description that may be null.
 */
package com.brasazo.api.content.document

import kotlinx.serialization.Serializable

@Serializable
data class ContentImageResp(
    val url: String,
    val description: String?
)
