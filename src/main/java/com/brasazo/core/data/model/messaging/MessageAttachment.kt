package com.brasazo.core.data.model.messaging

import android.net.Uri
import com.brasazo.core.data.repos.files.ParcelExif
import com.brasazo.joint.model.ids.AssetId

/**
 * An attachment as a message shows it: a draft's (attachmentId set) or a sent one's (assetId set).
 */
interface MessageAttachment {
    val attachmentId: DraftAttachmentId?

    val contentUri: Uri?

    val exif: ParcelExif?

    val key: String

    val description: String?

    val assetId: AssetId?

    val thumbnailUri: Uri?
}
