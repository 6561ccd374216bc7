/*
 * Stores an AssetRepo in a PractitionerProfileHeaderView's assetRepo field, replacing any earlier
 * value without a check.
 */
package com.brasazo.booking.profile;

import com.brasazo.core.assets.AssetRepo;

public final class PractitionerProfileHeaderViewInjector {
    public static void setAssetRepo(PractitionerProfileHeaderView instance, AssetRepo assetRepo) {
        instance.assetRepo = assetRepo;
    }
}
