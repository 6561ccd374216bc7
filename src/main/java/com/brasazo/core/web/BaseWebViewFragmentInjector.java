/*
 * Six static setters write the asset, dashboard and user repositories, the business rules, a
 * LinkMapper and an AppStorage straight into a BaseWebViewFragment. Each assigns one field without
 * checks, so they can run in any order.
 */
package com.brasazo.core.web;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.storage.AppStorage;
import com.brasazo.core.navigation.LinkMapper;

import unnamed.BusinessRules;

public final class BaseWebViewFragmentInjector {
  public static void injectAssetRepo(BaseWebViewFragment instance, AssetRepo assetRepo) {
    instance.assetRepo = assetRepo;
  }

  /**
   * injectRules fills the field named businessRules.
   */
  public static void injectRules(BaseWebViewFragment instance,
      BusinessRules businessRules) {
    instance.businessRules = businessRules;
  }

  public static void injectDashboardRepo(BaseWebViewFragment instance,
      DashboardRepoV3 dashboardRepo) {
    instance.dashboardRepo = dashboardRepo;
  }

  /**
   * Despite its name, injectNavigator stores a LinkMapper in linkMapper.
   */
  public static void injectNavigator(BaseWebViewFragment instance, LinkMapper linkMapper) {
    instance.linkMapper = linkMapper;
  }

  public static void injectStorage(BaseWebViewFragment instance,
      AppStorage preferenceStorage) {
    instance.preferenceStorage = preferenceStorage;
  }

  public static void injectUserRepo(BaseWebViewFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
}
