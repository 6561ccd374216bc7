package com.brasazo.core.data.repos.files;

import android.net.Uri;

import com.brasazo.core.data.model.messaging.AttachmentType;
import com.brasazo.core.data.model.messaging.DraftAttachmentId;
import com.brasazo.joint.model.ids.AssetId;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Every method is a suspend function. The result arrives through the continuation, and the
 * returned Object may be the suspension marker instead of the value.
 */
public interface AssetCache {
    Object addDraftAsset(DraftAttachmentId attachmentId, Uri uri, AttachmentType type, Continuation<? super AssetInfo> continuation);

    Object getDraftAttachment(DraftAttachmentId attachmentId, Continuation<? super AssetInfo> continuation);

    Object removeDraftAsset(DraftAttachmentId attachmentId, Continuation<? super Unit> continuation);

    Object setDraftsAssetId(DraftAttachmentId attachmentId, AssetId assetId, AttachmentType type, Continuation<? super AssetInfo> continuation);

    Object getOrAddImageAsset(AssetId assetId, Uri uri, Continuation<? super AssetInfo> continuation);

    Object resizeDraftImageAsset(DraftAttachmentId attachmentId, long maxSize, Continuation<? super Long> continuation);

    Object getImageAsset(AssetId assetId, Continuation<? super AssetInfo> continuation);

    Object pruneCache(Continuation<? super Long> continuation);
}
