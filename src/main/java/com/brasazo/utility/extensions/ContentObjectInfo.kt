/*
 * Holds a content item's size plus its nullable MIME type and display name.
 */
package com.brasazo.utility.extensions

data class ContentObjectInfo(
    val size: Long,
    val mimeType: String?,
    val displayName: String?
)
