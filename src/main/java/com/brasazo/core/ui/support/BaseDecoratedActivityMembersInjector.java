package com.brasazo.core.ui.support;

import androidx.lifecycle.ViewModelProvider;

import com.brasazo.core.data.repos.user.UserRepo;

import unnamed.BusinessRules;

/**
 * Writes each dependency directly into the activity's fields; the setters are independent, so call
 * order does not matter.
 */
public final class BaseDecoratedActivityMembersInjector {
  public static void setBusinessRules(BaseDecoratedActivity instance, BusinessRules businessRules) {
    instance.businessRules = businessRules;
  }

  public static void setUserRepo(BaseDecoratedActivity instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }

  public static void setViewModelFactory(BaseDecoratedActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
