/*
 * Two static setters store the booking and practitioner repositories into a
 * DayBookingTimePickerFragment's package-visible fields; they are independent, unchecked and
 * overwrite earlier values.
 */
package com.brasazo.booking.scheduling;

import com.brasazo.core.data.repos.booking.BookingRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;

public final class DayBookingTimePickerFragmentInjector {
    public static void setBookingRepo(DayBookingTimePickerFragment instance,
            BookingRepo bookingRepo) {
        instance.bookingRepo = bookingRepo;
    }

    public static void setPractitionerRepo(DayBookingTimePickerFragment instance,
            PractitionerRepo practitionerRepo) {
        instance.practitionerRepo = practitionerRepo;
    }
}
