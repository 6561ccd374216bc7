/*
 * Serializable body pairing a file name with a Long content length, written under the snake_case
 * keys file_name and content_length.
 */
package com.brasazo.api.legacy.model.messages.assetupload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateAssetApiBody(
    @SerialName("file_name")
    val fileName: String,
    @SerialName("content_length")
    val contentLength: Long,
)
