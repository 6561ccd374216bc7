/*
 * Dagger factory that creates a StartupViewModel from an Application, an AppStorage, a UserRepo
 * and a BusinessRules, each held behind a Provider until construction.
 */
package com.brasazo.core.startup;

import android.app.Application;

import javax.inject.Provider;

import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.storage.AppStorage;
import unnamed.BusinessRules;
import dagger.internal.Factory;

public final class StartupViewModel_Factory implements Factory<StartupViewModel> {

  private final Provider<Application> applicationProvider;

  private final Provider<AppStorage> storageProvider;

  private final Provider<UserRepo> userRepoProvider;

  /**
   * Supplies the BusinessRules passed as the constructor's fourth argument, named session there.
   */
  private final Provider<BusinessRules> sessionProvider;

  public StartupViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AppStorage> storageProvider, Provider<UserRepo> userRepoProvider,
      Provider<BusinessRules> sessionProvider) {
    this.applicationProvider = applicationProvider;
    this.storageProvider = storageProvider;
    this.userRepoProvider = userRepoProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public StartupViewModel get() {
    // Each call fetches all four values anew and builds a fresh view model; the argument order
    // here must match newInstance, which in turn matches the constructor.
    return newInstance(applicationProvider.get(), storageProvider.get(), userRepoProvider.get(), sessionProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, giving callers a factory over the same four
   * providers.
   */
  public static StartupViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<AppStorage> storageProvider, Provider<UserRepo> userRepoProvider,
      Provider<BusinessRules> sessionProvider) {
    return new StartupViewModel_Factory(applicationProvider, storageProvider, userRepoProvider, sessionProvider);
  }

  public static StartupViewModel newInstance(Application application, AppStorage storage,
      UserRepo userRepo, BusinessRules session) {
    return new StartupViewModel(application, storage, userRepo, session);
  }
}
