/*
 * Static setter that writes an AssetRepo straight into a SelectRecipientItem's assetRepo field.
 */
package com.brasazo.messages;

import com.brasazo.core.assets.AssetRepo;

public final class SelectRecipientItemInjector {

    public static void injectAssetRepo(
            SelectRecipientItem fragment,
            AssetRepo assetRepo) {
        fragment.assetRepo = assetRepo;
    }
}
