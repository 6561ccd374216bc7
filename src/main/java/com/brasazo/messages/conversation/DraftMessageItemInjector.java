/*
 * Static setters write an AssetRepo and a DraftMessageRepo directly into a DraftMessageItem view;
 * the second is stored as messageCreateRepo.
 */
package com.brasazo.messages.conversation;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.messages.DraftMessageRepo;

public final class DraftMessageItemInjector {

    public static void injectAssetRepo(
            DraftMessageItem view,
            AssetRepo assetRepo) {
        view.assetRepo = assetRepo;
    }

    public static void injectMessageCreateRepo(
            DraftMessageItem view,
            DraftMessageRepo messageCreateRepo) {
        view.messageCreateRepo = messageCreateRepo;
    }

}
