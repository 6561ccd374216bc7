package com.brasazo.core.android.di;

import android.app.Application;

import javax.inject.Provider;

import unnamed.AppConfigModule;
import unnamed.ConnectivityMonitor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a ConnectivityMonitor, despite the Settings naming, by passing the Application and
 * AppConfigModule to CoreAndroidModule.Companion.provideSettings.
 */
public final class SettingsProviderFactory implements Factory<ConnectivityMonitor> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppConfigModule> appConfigModuleProvider;

  public SettingsProviderFactory(Provider<Application> applicationProvider,
      Provider<AppConfigModule> appConfigModuleProvider) {
    this.applicationProvider = applicationProvider;
    this.appConfigModuleProvider = appConfigModuleProvider;
  }

  @Override
  public ConnectivityMonitor get() {
    // Each call resolves both providers afresh, and nothing is cached here.
    return provideSettings(applicationProvider.get(), appConfigModuleProvider.get());
  }

  public static SettingsProviderFactory create(Provider<Application> applicationProvider,
      Provider<AppConfigModule> appConfigModuleProvider) {
    return new SettingsProviderFactory(applicationProvider, appConfigModuleProvider);
  }

  public static ConnectivityMonitor provideSettings(Application application, AppConfigModule appConfigModule) {
    ConnectivityMonitor connectivityMonitor = CoreAndroidModule.Companion.provideUserAgent(application, appConfigModule);
    // the module method must not return null
    Preconditions.checkNotNull(connectivityMonitor, "Cannot return null from a non-@Nullable @Provides method");
    return connectivityMonitor;
  }
}
