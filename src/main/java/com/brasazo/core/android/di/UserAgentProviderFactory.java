package com.brasazo.core.android.di;

import android.app.Application;

import javax.inject.Provider;

import unnamed.AppConfigModule;
import unnamed.ConnectivityMonitor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a ConnectivityMonitor by passing the Application and AppConfigModule to
 * CoreAndroidModule.Companion.provideUserAgent.
 */
public final class UserAgentProviderFactory implements Factory<ConnectivityMonitor> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppConfigModule> appConfigModuleProvider;

  public UserAgentProviderFactory(Provider<Application> applicationProvider,
      Provider<AppConfigModule> appConfigModuleProvider) {
    this.applicationProvider = applicationProvider;
    this.appConfigModuleProvider = appConfigModuleProvider;
  }

  @Override
  public ConnectivityMonitor get() {
    // Each call resolves both providers afresh, and nothing is cached here.
    return provideUserAgent(applicationProvider.get(), appConfigModuleProvider.get());
  }

  public static UserAgentProviderFactory create(Provider<Application> applicationProvider,
      Provider<AppConfigModule> appConfigModuleProvider) {
    return new UserAgentProviderFactory(applicationProvider, appConfigModuleProvider);
  }

  public static ConnectivityMonitor provideUserAgent(Application application, AppConfigModule appConfigModule) {
    ConnectivityMonitor connectivityMonitor = CoreAndroidModule.Companion.provideUserAgent(application, appConfigModule);
    // the module method must not return null
    Preconditions.checkNotNull(connectivityMonitor, "Cannot return null from a non-@Nullable @Provides method");
    return connectivityMonitor;
  }
}
