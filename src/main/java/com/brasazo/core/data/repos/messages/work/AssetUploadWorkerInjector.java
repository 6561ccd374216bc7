/*
 * Sets the two repository dependencies of an AssetUploadWorker by writing its fields directly, so
 * a worker that already exists can receive them.
 */
package com.brasazo.core.data.repos.messages.work;

import com.brasazo.core.data.repos.files.AssetUploadRepo;
import com.brasazo.core.data.repos.messages.DraftMessageRepo;

public final class AssetUploadWorkerInjector {

    public static void setAssetUploadRepo(AssetUploadWorker instance,
                                          AssetUploadRepo assetUploadRepo) {
        instance.assetUploadRepo = assetUploadRepo;
    }

    /**
     * The DraftMessageRepo is stored in the field named messageCreationRepo.
     */
    public static void setMessageCreationRepo(AssetUploadWorker instance,
                                              DraftMessageRepo messageCreationRepo) {
        instance.messageCreationRepo = messageCreationRepo;
    }
}
