/*
 * Static setters that assign user, appointment and asset repositories and an ActionSpecHandler
 * into the fields of an existing SingleAppointmentFragment. No setter reads another field, so they
 * can be called in any order.
 */
package com.brasazo.core.appointments;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.dashboard.actions.ActionSpecHandler;
import com.brasazo.core.data.repos.appointments.AppointmentRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class SingleAppointmentFragmentInjector {
  /**
   * Plain assignment with no check, so a null userRepo is stored as null.
   */
  public static final void setUserRepo(SingleAppointmentFragment fragment,
      UserRepo userRepo) {
    fragment.userRepo = userRepo;
  }

  public static final void setAppointmentRepo(SingleAppointmentFragment fragment,
      AppointmentRepo appointmentRepo) {
    fragment.appointmentRepo = appointmentRepo;
  }

  public static final void setAssetRepo(SingleAppointmentFragment fragment,
      AssetRepo assetRepo) {
    fragment.assetRepo = assetRepo;
  }

  public static final void setActionSpecHandler(SingleAppointmentFragment fragment,
      ActionSpecHandler actionSpecHandler) {
    fragment.actionSpecHandler = actionSpecHandler;
  }
}
