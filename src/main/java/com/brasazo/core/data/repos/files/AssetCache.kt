package com.brasazo.core.data.repos.files

import android.net.Uri
import com.brasazo.core.data.model.messaging.AttachmentType
import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.joint.model.ids.AssetId

/**
 * Local copies of attachment files: drafts' files until they are uploaded, then the files of
 * assets by their id.
 */
interface AssetCache {
    suspend fun addDraftAsset(draftAttachmentId: DraftAttachmentId, contentUri: Uri, type: AttachmentType): AssetInfo

    suspend fun getDraftAttachment(draftAttachmentId: DraftAttachmentId): AssetInfo?

    suspend fun removeDraftAsset(draftAttachmentId: DraftAttachmentId)

    suspend fun setDraftsAssetId(draftAttachmentId: DraftAttachmentId, assetId: AssetId, type: AttachmentType): AssetInfo

    suspend fun getOrAddImageAsset(assetId: AssetId, uri: Uri?): AssetInfo?

    /**
     * Compresses a draft's image below [sizeLimit] bytes and returns its new size.
     */
    suspend fun resizeDraftImageAsset(draftAttachmentId: DraftAttachmentId, sizeLimit: Long): Long

    suspend fun getImageAsset(assetId: AssetId): AssetInfo?

    /**
     * Deletes the least recently used asset files beyond the configured count; returns the
     * remaining size in MB.
     */
    suspend fun pruneCache(): Long
}
