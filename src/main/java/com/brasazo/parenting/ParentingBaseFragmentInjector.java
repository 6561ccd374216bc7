/*
 * Supplies a ParentingBaseFragment with four collaborators by plain field assignment, one static
 * method per field. There are no null checks and no required call order.
 */
package com.brasazo.parenting;

import com.brasazo.android.parenting.react.ReactViewManager;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.storage.AppStorage;
import com.brasazo.core.navigation.LinkMapper;

public final class ParentingBaseFragmentInjector {
  public static void injectReactViewManager(ParentingBaseFragment instance,
      ReactViewManager reactViewManager) {
    instance.reactViewManager = reactViewManager;
  }

  public static void injectNavLinkMapper(ParentingBaseFragment instance, LinkMapper navLinkMapper) {
    instance.navLinkMapper = navLinkMapper;
  }

  public static void injectUserRepo(ParentingBaseFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }

  /**
   * The AppStorage goes into the field named preferenceStorage; calling this again overwrites it,
   * since the last call wins, as with the other setters here.
   */
  public static void injectPreferenceStorage(ParentingBaseFragment instance,
      AppStorage preferenceStorage) {
    instance.preferenceStorage = preferenceStorage;
  }
}
