/*
 * Fills in a FileUploadWorker's image upload repo and draft message repo through direct field
 * writes; each setter is independent, so they may run in any order.
 */
package com.brasazo.core.data.repos.messages.work;

import com.brasazo.core.data.repos.images.ImageUploadRepo;
import com.brasazo.core.data.repos.messages.DraftMessageRepo;

public final class FileUploadWorkerInjector {

    public static void setImageUploadRepo(FileUploadWorker instance,
                                          ImageUploadRepo imageUploadRepo) {
        instance.imageUploadRepo = imageUploadRepo;
    }

    public static void setMessageCreationRepo(FileUploadWorker instance,
                                              DraftMessageRepo messageCreationRepo) {
        instance.messageCreationRepo = messageCreationRepo;
    }
}
