/*
 * Assigns the four repositories a SearchTermsFragment uses, one static setter per field, writing
 * straight into fields reachable from this package. No setter depends on another or checks its
 * argument, so call order is free and a null argument is stored as null.
 */
package com.brasazo.booking.find;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class SearchTermsFragmentInjector {
    public static void setAssetRepo(SearchTermsFragment instance, AssetRepo assetRepo) {
        instance.assetRepo = assetRepo;
    }

    public static void setMetadataRepo(SearchTermsFragment instance, MavenMetadataRepo metadataRepo) {
        instance.metadataRepo = metadataRepo;
    }

    public static void setPractitionerRepo(SearchTermsFragment instance,
            PractitionerRepo practitionerRepo) {
        instance.practitionerRepo = practitionerRepo;
    }

    public static void setUserRepo(SearchTermsFragment instance, UserRepo userRepo) {
        instance.userRepo = userRepo;
    }
}
