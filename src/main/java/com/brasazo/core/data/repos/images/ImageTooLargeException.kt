package com.brasazo.core.data.repos.images

/**
 * An encoded image of [contentLength] bytes is over the upload limit of [maxContentLength] bytes;
 * [tag] is the caller's tag of the upload.
 */
class ImageTooLargeException(
    val fileName: String,
    val contentLength: Long,
    val maxContentLength: Long,
    val tag: Any?
) : Exception("Image too large: $fileName, $contentLength bytes, limit $maxContentLength")
