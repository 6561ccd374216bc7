package com.brasazo.core.data.repos.files

import android.net.Uri
import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.model.messaging.DraftMessageId

/**
 * The attachment [attachmentId] of draft [draftId], read from [uri], is [size] bytes, at or over the
 * upload limit of [maxSize] bytes.
 */
class AssetTooLargeException(
    val draftId: DraftMessageId,
    val attachmentId: DraftAttachmentId,
    val size: Long,
    val maxSize: Long,
    val uri: Uri
) : Exception("Attachment too large: $uri, $size bytes, limit $maxSize")
