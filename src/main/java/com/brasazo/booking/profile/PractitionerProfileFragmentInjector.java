/*
 * Four static setters store booking, feature, practitioner and user dependencies straight into a
 * PractitionerProfileFragment's package-visible fields. Each assignment is independent and
 * unchecked, so the setters can run in any order and a null argument leaves that field null.
 */
package com.brasazo.booking.profile;

import com.brasazo.core.android.data.repos.features.FeatureRepository;
import com.brasazo.core.data.repos.booking.BookingRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class PractitionerProfileFragmentInjector {
    public static void setBookingRepo(PractitionerProfileFragment instance, BookingRepo bookingRepo) {
        instance.bookingRepo = bookingRepo;
    }

    /**
     * The feature field takes a FeatureRepository from the core.android package, while the three
     * repositories set beside it come from core.data.
     */
    public static void setFeatureRepo(PractitionerProfileFragment instance,
            FeatureRepository featureRepo) {
        instance.featureRepo = featureRepo;
    }

    public static void setPractitionerRepo(PractitionerProfileFragment instance,
            PractitionerRepo practitionerRepo) {
        instance.practitionerRepo = practitionerRepo;
    }

    public static void setUserRepo(PractitionerProfileFragment instance, UserRepo userRepo) {
        instance.userRepo = userRepo;
    }
}
