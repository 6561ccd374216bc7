/*
 * Static setters that place an analytics source and an appointment repository into a
 * NotificationFragment's fields; each is a bare assignment, so a null argument is stored
 * unchanged.
 */
package com.brasazo.core.notifications;

import com.brasazo.core.android.analytics.AnalyticsEventSource;
import com.brasazo.core.data.repos.appointments.AppointmentRepo;

public final class NotificationFragment_MembersInjector {
  public static void injectAnalyticsTracker(NotificationFragment instance,
      AnalyticsEventSource analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }
  public static void injectAppointmentRepo(NotificationFragment instance,
      AppointmentRepo appointmentRepo) {
    instance.appointmentRepo = appointmentRepo;
  }
}
