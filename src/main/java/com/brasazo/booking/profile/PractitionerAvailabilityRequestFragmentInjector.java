/*
 * Static setters fill the booking, practitioner and user repository fields of a
 * PractitionerAvailabilityRequestFragment directly, since those fields are visible within this
 * package.
 */
package com.brasazo.booking.profile;

import com.brasazo.core.data.repos.booking.BookingRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;

/**
 * Each call overwrites only its own field, so calls may come in any order or be repeated, and the
 * last value passed wins.
 */
public final class PractitionerAvailabilityRequestFragmentInjector {
    public static void setBookingRepo(PractitionerAvailabilityRequestFragment instance,
            BookingRepo bookingRepo) {
        instance.bookingRepo = bookingRepo;
    }

    public static void setPractitionerRepo(PractitionerAvailabilityRequestFragment instance,
            PractitionerRepo practitionerRepo) {
        instance.practitionerRepo = practitionerRepo;
    }

    public static void setUserRepo(PractitionerAvailabilityRequestFragment instance,
            UserRepo userRepo) {
        instance.userRepo = userRepo;
    }
}
