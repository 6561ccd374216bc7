/*
 * Decoded result of an image upload: URL and id, with width, height and filetype each possibly
 * null.
 */
package com.brasazo.api.legacy.model.asset

import kotlinx.serialization.Serializable

@Serializable
data class ImageUploadApiResp(
    val url: String,
    val id: Long,
    val width: Int?,
    val height: Int?,
    val filetype: String?,
)
