/*
 * Three static setters write the business rules, user repository and view model factory straight
 * into a BaseDecoratedActivity's fields. Each touches one field, so they can run in any order, and
 * a later call overwrites an earlier one.
 */
package com.brasazo.core.ui.support;

import androidx.lifecycle.ViewModelProvider;

import com.brasazo.core.data.repos.user.UserRepo;

import unnamed.BusinessRules;

public final class BaseDecoratedActivityInjector {
  public static void injectRules(BaseDecoratedActivity instance, BusinessRules businessRules) {
    instance.businessRules = businessRules;
  }

  public static void injectUserRepo(BaseDecoratedActivity instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }

  public static void injectViewModelFactory(BaseDecoratedActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
