/*
 * Static setter that assigns an AssetRepo straight to a ReifiedMessageItem view's assetRepo field.
 */
package com.brasazo.messages.conversation;

import com.brasazo.core.assets.AssetRepo;

public final class ReifiedMessageItemInjector {

    public static void injectAssetRepo(
            ReifiedMessageItem view,
            AssetRepo assetRepo) {
        view.assetRepo = assetRepo;
    }
}
