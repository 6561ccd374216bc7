/*
 * Places an appointment repository and an AppStorage into fields of an
 * AppointmentNotificationSyncWorker; the two setters are independent, so they may run in either
 * order.
 */
package com.brasazo.core.notifications.work;

import com.brasazo.core.data.repos.appointments.AppointmentRepo;
import com.brasazo.core.data.storage.AppStorage;

public final class AppointmentNotificationSyncWorker_MembersInjector {
  public static void injectAppointmentRepo(AppointmentNotificationSyncWorker instance,
      AppointmentRepo appointmentRepo) {
    instance.appointmentRepo = appointmentRepo;
  }
  public static void injectPreferences(AppointmentNotificationSyncWorker instance,
      AppStorage preferences) {
    instance.preferences = preferences;
  }
}
