/*
 * Supplies the UserAgent. get() resolves the Application and then the AppConfigModule, in that
 * order, and passes both to the static provideUserAgent. The constructor and create() resolve
 * nothing, and each get() asks both providers again.
 */
package com.brasazo.core.android.di;

import android.app.Application;

import javax.inject.Provider;

import unnamed.AppConfigModule;
import unnamed.UserAgent;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a UserAgent by passing the Application and AppConfigModule to
 * CoreAndroidModule.Companion.provideUserAgent.
 */
public final class UserAgentProviderFactory implements Factory<UserAgent> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppConfigModule> appConfigModuleProvider;

  public UserAgentProviderFactory(Provider<Application> applicationProvider,
      Provider<AppConfigModule> appConfigModuleProvider) {
    this.applicationProvider = applicationProvider;
    this.appConfigModuleProvider = appConfigModuleProvider;
  }

  @Override
  public UserAgent get() {
    return provideUserAgent(applicationProvider.get(), appConfigModuleProvider.get());
  }

  public static UserAgentProviderFactory create(Provider<Application> applicationProvider,
      Provider<AppConfigModule> appConfigModuleProvider) {
    return new UserAgentProviderFactory(applicationProvider, appConfigModuleProvider);
  }

  /**
   * Static entry point for callers that already hold both values. A null from the module makes
   * checkNotNull throw a NullPointerException with the given message rather than return null.
   */
  public static UserAgent provideUserAgent(Application application, AppConfigModule appConfigModule) {
    UserAgent userAgent = CoreAndroidModule.Companion.provideUserAgent(application, appConfigModule);
    // the module method must not return null
    Preconditions.checkNotNull(userAgent, "Cannot return null from a non-@Nullable @Provides method");
    return userAgent;
  }
}
