/*
 * Five static setters each store one dependency (asset, booking, metadata, practitioner or user
 * repository) into the matching field of a GetCareFragment, so those fields must be visible from
 * this package. The setters share only the instance passed in, so they can run in any order. Each
 * one overwrites its field without a null check.
 */
package com.brasazo.booking.find;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.booking.BookingRepo;
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class GetCareFragmentInjector {
    public static void setAssetRepo(GetCareFragment instance, AssetRepo assetRepo) {
        instance.assetRepo = assetRepo;
    }

    public static void setBookingRepo(GetCareFragment instance, BookingRepo bookingRepo) {
        instance.bookingRepo = bookingRepo;
    }

    public static void setMetadataRepo(GetCareFragment instance, MavenMetadataRepo metadataRepo) {
        instance.metadataRepo = metadataRepo;
    }

    public static void setPractitionerRepo(GetCareFragment instance,
            PractitionerRepo practitionerRepo) {
        instance.practitionerRepo = practitionerRepo;
    }

    public static void setUserRepo(GetCareFragment instance, UserRepo userRepo) {
        instance.userRepo = userRepo;
    }
}
