/*
 * Static setters write one dependency each into a DraftAttachmentEditFragment field: the asset,
 * metadata or draft message repository. The setters are independent and can be called in any
 * order.
 */
package com.brasazo.messages.attachments;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.messages.DraftMessageRepo;

import unnamed.MetadataRepo;

public final class DraftAttachmentEditFragmentInjector {

    public static void injectAssetRepo(
            DraftAttachmentEditFragment fragment,
            AssetRepo assetRepo) {
        fragment.assetRepo = assetRepo;
    }

    public static void injectMetadataRepo(
            DraftAttachmentEditFragment fragment,
            MetadataRepo metadataRepo) {
        fragment.metadataRepo = metadataRepo;
    }

    public static void injectMessageCreationRepo(
            DraftAttachmentEditFragment fragment,
            DraftMessageRepo messageCreationRepo) {
        // The DraftMessageRepo is stored under the field name messageCreationRepo.
        fragment.messageCreationRepo = messageCreationRepo;
    }
}
