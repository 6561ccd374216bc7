/*
 * Writes the given AppointmentRepo into the activity's appointmentRepo field, with no check,
 * replacing whatever was stored before.
 */
package com.brasazo.booking.notes;

import com.brasazo.core.data.repos.appointments.AppointmentRepo;

public final class EditPreSessionNoteActivityInjector {
    public static void setAppointmentRepo(EditPreSessionNoteActivity instance,
            AppointmentRepo appointmentRepo) {
        instance.appointmentRepo = appointmentRepo;
    }
}
