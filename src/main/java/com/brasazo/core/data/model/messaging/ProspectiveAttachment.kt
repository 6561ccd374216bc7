package com.brasazo.core.data.model.messaging

import android.net.Uri

/**
 * A [android.net.Uri] reference to a prospective upload.
 */
data class ProspectiveAttachment(
    val contentUri: Uri,
    val type: AttachmentType,
    val allowResize: Boolean? = null,
)
