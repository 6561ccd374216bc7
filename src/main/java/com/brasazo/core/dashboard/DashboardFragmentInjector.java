/*
 * Static setters that fill the fields of a built DashboardFragment: an asset repo, a user repo, a
 * DashboardRepoV3, an ActionSpecHandler and a DashboardItemFactory. Each assigns only its own
 * field, so the five calls can come in any order.
 */
package com.brasazo.core.dashboard;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.dashboard.actions.ActionSpecHandler;
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3;
import com.brasazo.core.data.repos.user.UserRepo;

public final class DashboardFragmentInjector {
  public static final void setAssetRepo(DashboardFragment fragment,
      AssetRepo assetRepo) {
    fragment.assetRepo = assetRepo;
  }

  public static final void setUserRepo(DashboardFragment fragment,
      UserRepo userRepo) {
    fragment.userRepo = userRepo;
  }

  public static final void setDashboardRepo(DashboardFragment fragment,
      DashboardRepoV3 dashboardRepo) {
    fragment.dashboardRepo = dashboardRepo;
  }

  public static final void setActionSpecHandler(DashboardFragment fragment,
      ActionSpecHandler actionSpecHandler) {
    fragment.actionSpecHandler = actionSpecHandler;
  }

  /**
   * Stores the given factory as is, with no null check.
   */
  public static final void setItemFactory(DashboardFragment fragment,
      DashboardItemFactory itemFactory) {
    fragment.itemFactory = itemFactory;
  }
}
