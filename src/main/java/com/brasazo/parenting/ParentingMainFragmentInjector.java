/*
 * Wires a ParentingMainFragment's view manager, business rules and user repository into its
 * fields, one static assignment per dependency. None validates its argument or needs another to
 * have run first, so a skipped call leaves that field as it was.
 */
package com.brasazo.parenting;

import com.brasazo.android.parenting.react.ReactViewManager;
import com.brasazo.core.data.repos.user.UserRepo;

import unnamed.BusinessRules;

public final class ParentingMainFragmentInjector {
  public static void injectReactViewManager(ParentingMainFragment instance,
      ReactViewManager reactViewManager) {
    instance.reactViewManager = reactViewManager;
  }

  public static void injectBusinessRules(ParentingMainFragment instance,
      BusinessRules businessRules) {
    instance.businessRules = businessRules;
  }

  public static void injectUserRepo(ParentingMainFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
}
