/*
 * Two independent static setters write the metadata and user repositories into a
 * VerticalGroupDetailsFragment's package-visible fields, replacing any value already there without
 * checks.
 */
package com.brasazo.booking.find;

import com.brasazo.core.data.repos.metadata.MavenMetadataRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class VerticalGroupDetailsFragmentInjector {
    public static void setMetadataRepo(VerticalGroupDetailsFragment instance,
            MavenMetadataRepo metadataRepo) {
        instance.metadataRepo = metadataRepo;
    }

    public static void setUserRepo(VerticalGroupDetailsFragment instance, UserRepo userRepo) {
        instance.userRepo = userRepo;
    }
}
