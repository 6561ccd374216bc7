/*
 * Supplies a DraftStoreCleanupWorker with its DraftMessageRepo by assigning the worker's field
 * directly after the worker has been constructed.
 */
package com.brasazo.core.data.repos.messages.work;

import com.brasazo.core.data.repos.messages.DraftMessageRepo;

public final class DraftStoreCleanupWorkerInjector {

    public static void setMessageCreationRepo(DraftStoreCleanupWorker instance,
                                              DraftMessageRepo messageCreationRepo) {
        instance.messageCreationRepo = messageCreationRepo;
    }
}
