/*
 * Places an AppointmentRepo and an AppStorage into a StartupActiveVideoCheckFragment; both setters
 * are bare field writes with no validation, so a null argument is stored as given.
 */
package com.brasazo.core.startup.fragments;

import com.brasazo.core.data.repos.appointments.AppointmentRepo;
import com.brasazo.core.data.storage.AppStorage;

public final class StartupActiveVideoCheckFragment_MembersInjector {
  public static void injectAppointmentRepo(StartupActiveVideoCheckFragment instance,
      AppointmentRepo appointmentRepo) {
    instance.appointmentRepo = appointmentRepo;
  }
  public static void injectPreferences(StartupActiveVideoCheckFragment instance,
      AppStorage preferences) {
    instance.preferences = preferences;
  }
}
