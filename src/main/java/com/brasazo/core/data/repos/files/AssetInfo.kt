/*
 * Bundles a local content Uri with its attachment type, optional asset and draft attachment ids,
 * and optional EXIF data.
 */
package com.brasazo.core.data.repos.files

import android.net.Uri

import com.brasazo.core.data.model.messaging.AttachmentType
import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.joint.model.ids.AssetId

data class AssetInfo(
    val localUri: Uri,
    val attachmentType: AttachmentType,
    val assetId: AssetId?,
    val draftAttachmentId: DraftAttachmentId?,
    val exif: ParcelExif?
)
