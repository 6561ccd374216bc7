package com.brasazo.core.android.di;

import android.app.Application;

import javax.inject.Provider;

import unnamed.AppConfigModule;
import unnamed.UserAgent;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a UserAgent, despite the Settings naming, by passing the Application and
 * AppConfigModule to CoreAndroidModule.Companion.provideSettings.
 */
public final class SettingsProviderFactory implements Factory<UserAgent> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppConfigModule> appConfigModuleProvider;

  public SettingsProviderFactory(Provider<Application> applicationProvider,
      Provider<AppConfigModule> appConfigModuleProvider) {
    this.applicationProvider = applicationProvider;
    this.appConfigModuleProvider = appConfigModuleProvider;
  }

  @Override
  public UserAgent get() {
    // Each call resolves both providers afresh, and nothing is cached here.
    return provideSettings(applicationProvider.get(), appConfigModuleProvider.get());
  }

  public static SettingsProviderFactory create(Provider<Application> applicationProvider,
      Provider<AppConfigModule> appConfigModuleProvider) {
    return new SettingsProviderFactory(applicationProvider, appConfigModuleProvider);
  }

  public static UserAgent provideSettings(Application application, AppConfigModule appConfigModule) {
    UserAgent userAgent = CoreAndroidModule.Companion.provideUserAgent(application, appConfigModule);
    // the module method must not return null
    Preconditions.checkNotNull(userAgent, "Cannot return null from a non-@Nullable @Provides method");
    return userAgent;
  }
}
