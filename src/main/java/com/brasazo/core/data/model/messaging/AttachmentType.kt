package com.brasazo.core.data.model.messaging

/**
 * Kinds of file a message can carry; the ordinal picks the file picker's request code, so new
 * kinds go at the end.
 */
enum class AttachmentType(private val mimeType: String) {
    IMAGE("image/*"),
    PDF("application/pdf");

    /**
     * The MIME type the file picker asks for.
     */
    fun mimeType(): String = mimeType
}
