/*
 * Assigns the given MetadataRepo to PractitionerVideoBioFragment's metadataRepo field directly,
 * with no null check.
 */
package com.brasazo.booking.profile;

import unnamed.MetadataRepo;

public final class PractitionerVideoBioFragmentInjector {
    public static void setMetadataRepo(PractitionerVideoBioFragment instance,
            MetadataRepo metadataRepo) {
        instance.metadataRepo = metadataRepo;
    }
}
