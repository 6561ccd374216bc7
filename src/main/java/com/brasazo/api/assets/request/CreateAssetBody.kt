package com.brasazo.api.assets.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for creating an asset.
 *
 * @param fileName The file name (e.g. "my_image.png").
 * @param contentLength Size of the file.
 */
@Serializable
data class CreateAssetBody(
    @SerialName("file_name") val fileName: String,
    @SerialName("content_length") val contentLength: Long,
)
