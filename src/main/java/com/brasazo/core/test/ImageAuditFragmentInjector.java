/*
 * Assigns an AssetRepo to an ImageAuditFragment's assetRepo field, overwriting whatever it held
 * before.
 */
package com.brasazo.core.test;

import com.brasazo.core.assets.AssetRepo;

public final class ImageAuditFragmentInjector {
    public static void injectAssetRepo(ImageAuditFragment imageAuditFragment, AssetRepo assetRepo) {
        imageAuditFragment.assetRepo = assetRepo;
    }
}
