/*
 * Fills the booking, practitioner and user repository fields of a DayBookingTimePickerSheet by
 * direct assignment, one static setter per field. The setters share no state beyond the instance
 * passed in, so they may run in any order.
 */
package com.brasazo.booking.scheduling;

import com.brasazo.core.data.repos.booking.BookingRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class DayBookingTimePickerSheetInjector {
    public static void setBookingRepo(DayBookingTimePickerSheet instance, BookingRepo bookingRepo) {
        instance.bookingRepo = bookingRepo;
    }

    public static void setPractitionerRepo(DayBookingTimePickerSheet instance,
            PractitionerRepo practitionerRepo) {
        instance.practitionerRepo = practitionerRepo;
    }

    public static void setUserRepo(DayBookingTimePickerSheet instance, UserRepo userRepo) {
        instance.userRepo = userRepo;
    }
}
