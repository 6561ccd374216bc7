/*
 * Sets the cancel activity's appointment repo and React view manager fields by direct assignment,
 * so both fields have to be visible from this package.
 */
package com.brasazo.booking.cancellation;

import com.brasazo.android.parenting.react.ReactViewManager;
import com.brasazo.core.data.repos.appointments.AppointmentRepo;

public final class AppointmentCancelActivityInjector {
    public static void injectAppointmentRepo(AppointmentCancelActivity instance, AppointmentRepo appointmentRepo) {
        instance.appointmentRepo = appointmentRepo;
    }

    public static void injectReactBridge(AppointmentCancelActivity instance, ReactViewManager reactBridge) {
        instance.reactBridge = reactBridge;
    }
}
