/*
 * Static setters that write each dependency straight into the matching field of an already built
 * AppointmentListFragment, one setter per field. Each writes only its own field, so the four calls
 * can come in any order.
 */
package com.brasazo.core.appointments;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.dashboard.actions.ActionSpecHandler;
import com.brasazo.core.data.repos.appointments.AppointmentRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class AppointmentListFragmentInjector {
  /**
   * Plain assignment with no null check, so passing null leaves the fragment's userRepo null.
   */
  public static final void setUserRepo(AppointmentListFragment fragment,
      UserRepo userRepo) {
    fragment.userRepo = userRepo;
  }

  public static final void setAppointmentRepo(AppointmentListFragment fragment,
      AppointmentRepo appointmentRepo) {
    fragment.appointmentRepo = appointmentRepo;
  }

  public static final void setAssetRepo(AppointmentListFragment fragment,
      AssetRepo assetRepo) {
    fragment.assetRepo = assetRepo;
  }

  public static final void setActionSpecHandler(AppointmentListFragment fragment,
      ActionSpecHandler actionSpecHandler) {
    fragment.actionSpecHandler = actionSpecHandler;
  }
}
